/*
 * Backs a two-level list in which each UnitDownloadListItem is a group and its resource list holds
 * the children. Group rows show the unit name, a chapter count and an arrow that rotates when the
 * group is expanded. Child rows reuse the flat download row layout through ChildViewHolder.
 * getChildView tags the views and then calls bindChildActions, which wires taps to
 * ItemActionListener by group and child and fills the cover, email button and name. Unless the
 * unit is locked, it then hands off to bindChildStatus, which chooses the icon, status text and
 * bar from the saved path and status code. Edit mode and the icon cache are the state shared
 * across binds.
 */
package com.fensano.chinese.book.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.download.model.DownLoadPubItem;
import com.fensano.chinese.book.download.model.UnitDownloadListItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class DownloadExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the caller's list by reference, so setDownLoadItem changes the caller's data, and
     * changes the caller makes appear at the next bind.
     */
    private List<UnitDownloadListItem> groups;
    private boolean editMode = false;
    private String bookType = "";
    private BookInfoItem bookInfo;
    private ItemActionListener listener;
    private Context context;
    /**
     * Bitmaps decoded from drawable names, keyed by name and kept for the adapter's lifetime.
     * Hashtable rejects null values, which is why only successful decodes are stored.
     */
    private Dictionary<String, Bitmap> iconCache = new Hashtable<>();

    public DownloadExpandableAdapter(Context _context, BookInfoItem _bookInfo, String _bookType, List<UnitDownloadListItem> _data, ItemActionListener _listener) {
        groups = new ArrayList<>();
        context = _context;
        bookInfo = _bookInfo;
        groups = _data;
        listener = _listener;
        bookType = _bookType;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getResourceList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getResourceList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        UnitDownloadListItem groupItem = groups.get(groupPosition);

        // A new group row is inflated once and its fixed parts are set here: the left image is
        // hidden and the arrow is shown. Later binds reuse them through the tag and update only
        // the rotation and the texts.
        if (null == convertView) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item, null);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.list_left_image);
            holder.contentText = (TextView) convertView.findViewById(R.id.list_content);
            holder.subText = (TextView) convertView.findViewById(R.id.list_sub);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.list_right_image);
            holder.leftImage.setVisibility(View.GONE);
            holder.rightImage.setVisibility(View.VISIBLE);
            holder.rightImage.setImageResource(R.drawable.icon_down_arrow_new);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.rightImage.setRotation(isExpanded ? 90 : 0);
        holder.contentText.setText(groupItem.getUnitName());
        // The chapter count is the number of resources in the unit, filled into the xxChapterInt
        // format string.
        holder.subText.setText(String.format(context.getString(R.string.xxChapterInt), groupItem.getResourceList().size()));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        DownLoadPubItem downLoadPubItem = (DownLoadPubItem) groups.get(groupPosition).getResourceList().get(childPosition);
        if (null == convertView) {
            holder = new ChildViewHolder();
            // The 25 dp left padding and the white background are applied only at inflate, so
            // recycled child views keep them.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_module_download, null);
            convertView.setPadding(CommonUtils.dpToPx(context, 25), 0, 0, 0);
            convertView.setBackgroundResource(R.color.white);
            holder.setCoverImage((ImageView) convertView.findViewById(R.id.task_left_image));
            holder.setNameText((TextView) convertView.findViewById(R.id.task_name_tv));
            holder.setStatusText((TextView) convertView.findViewById(R.id.task_status_tv));
            holder.setActionButton((ImageView) convertView.findViewById(R.id.task_action_btn));
            holder.setEmailButton((ImageView) convertView.findViewById(R.id.send_email_btn));
            holder.setProgressBar((ProgressBar) convertView.findViewById(R.id.task_pb));
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // These tags are built from both positions and rewritten on every bind, so a recycled view
        // carries the tag of the row it now shows. For example, group 1, child 3 gives "pb1-3" for
        // the bar and "pbTv1-3" for the status text.
        holder.getProgressBar().setTag("pb" + groupPosition + "-" + childPosition);
        holder.getStatusText().setTag("pbTv" + groupPosition + "-" + childPosition);
        bindChildActions(groupPosition, childPosition, downLoadPubItem, holder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Wires both buttons to the listener by group and child. When the child is a DownLoadItem, it
     * also fills the cover, email button and name. It then either binds the status or draws the
     * locked look. Button tags use the same group-dash-child form, for example "1-3".
     */
    private void bindChildActions(int groupPosition, int childPosition, DownLoadPubItem downloadItem, ChildViewHolder holder) {
        holder.getEmailButton().setTag(groupPosition + "-" + childPosition);
        holder.getEmailButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEmailClick(groupPosition, childPosition);
            }
        });

        holder.getActionButton().setTag(groupPosition + "-" + childPosition);
        holder.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onActionClick(groupPosition, childPosition);
            }
        });

        // Only DownLoadItem children fill the cover, email button and name; other DownLoadPubItem
        // children leave those views unchanged.
        if (downloadItem instanceof DownLoadItem) {
            DownLoadItem item = (DownLoadItem)downloadItem;
            // A cover URL takes precedence over a bundled icon name; the icon name is resolved at
            // run time to a drawable id in this app's package.
            if (!TextUtils.isEmpty(item.getCoverImage())) {
                ImageLoadHelper.displayBook(holder.getCoverImage(), item.getCoverImage());
            } else if (!TextUtils.isEmpty(item.getIcon())) {
                Bitmap bitmap;
                // When decoding yields null, nothing is cached, so the same name is looked up and
                // decoded again on the next bind.
                if (iconCache.get(item.getIcon()) == null) {
                    int resourceId = context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName());
                    bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
                    if (bitmap != null) {
                        iconCache.put(item.getIcon(), bitmap);
                    }
                } else {
                    bitmap = iconCache.get(item.getIcon());
                }
                if (bitmap != null) {
                    holder.getCoverImage().setImageBitmap(bitmap);
                }
            }

            // In edit mode, an item already sent by email keeps its button's space but hides it
            // (INVISIBLE); outside edit mode the button is removed from the layout (GONE).
            if (isEditMode()) {
                holder.getEmailButton().setVisibility(View.VISIBLE);
                if (item.isSendEmail()) {
                    holder.getEmailButton().setVisibility(View.INVISIBLE);
                }
            } else {
                holder.getEmailButton().setVisibility(View.GONE);
            }
            holder.getNameText().setText(item.getName());
        }

        // Units from the third on stay locked unless the book is bought or of type "13"
        if (bookInfo.isBuy() || groupPosition < 2 || "13".equals(bookType)){
            // The listeners above are set before this check, so a locked row still reports taps.
            // The locked look only swaps in the lock icon, hides the bar at 0 and clears the
            // status. Example: group index 2 of an unbought book whose type is not "13" is locked.
            bindChildStatus(downloadItem, holder);
        } else {
            holder.getActionButton().setImageResource(R.drawable.icon_pwd_new);
            holder.getProgressBar().setProgress(0);
            holder.getProgressBar().setVisibility(View.INVISIBLE);
            holder.getStatusText().setText("");
        }
    }

    /**
     * Fails with ClassCastException if the child at that position is not a DownLoadItem.
     */
    public DownLoadItem getDownLoadItem(int groupPosition, int childPosition) {
        return (DownLoadItem)groups.get(groupPosition).getResourceList().get(childPosition);
    }

    /**
     * Replaces the child in the caller's list; nothing is redrawn here, so the row changes at its
     * next getChildView.
     */
    public void setDownLoadItem(int groupPosition, int childPosition, DownLoadItem item) {
        groups.get(groupPosition).getResourceList().set(childPosition, item);
    }

    /**
     * A non-empty saved path returns early with the delete icon, empty text and a hidden bar,
     * before the status code is read. The default label is listed first, but Java still matches
     * cases 1, 6, 3, -2 and -1 before it, and every case ends with break.
     */
    private void bindChildStatus(DownLoadPubItem item, final ChildViewHolder holder) {
        if (!TextUtils.isEmpty(item.getSaveFilePath())) {
            holder.getActionButton().setImageResource(R.drawable.icon_del_new);
            holder.getStatusText().setText("");
            holder.getProgressBar().setProgress(0);
            holder.getProgressBar().setVisibility(View.INVISIBLE);
            return;
        }

        switch (item.getDownLoadStatus()) {
            default:
                holder.getActionButton().setImageResource(R.drawable.icon_download_new);
                holder.getProgressBar().setProgress(0);
                holder.getProgressBar().setVisibility(View.INVISIBLE);
                holder.getStatusText().setText("");
                break;
            case 1:
                holder.getProgressBar().setVisibility(View.VISIBLE);
                holder.getProgressBar().setProgress(item.getDownLoadProgress());
                holder.getStatusText().setText(context.getString(R.string.waitForDownload));
                holder.getActionButton().setImageResource(R.drawable.icon_pause_new);
                break;
            // Codes 6 and 3 set the bar's value without changing its visibility; code 3 writes the
            // percent text, so progress 70 gives "70%", and code -2 changes only the icon.
            case 6:
                holder.getStatusText().setText(context.getString(R.string.startDownload));
                holder.getProgressBar().setProgress(item.getDownLoadProgress());
                holder.getActionButton().setImageResource(R.drawable.icon_pause_new);
                break;
            case 3:
                holder.getStatusText().setText(item.getDownLoadProgress() + "%");
                holder.getProgressBar().setProgress(item.getDownLoadProgress());
                break;
            case -2:
                holder.getActionButton().setImageResource(R.drawable.icon_play_new);
                break;
            case -1:
                holder.getActionButton().setImageResource(R.drawable.icon_del_new);
                holder.getStatusText().setText(item.getMsg());
                break;
        }
    }

    public interface ItemActionListener {
        public void onEmailClick(int groupPosition, int childPosition);
        public void onActionClick(int groupPosition, int childPosition);
    }

    /**
     * Public fields filled once in getGroupView and read back from the row tag on reuse.
     */
    public class GroupViewHolder {
        public ImageView leftImage;
        public TextView contentText;
        public TextView subText;
        public ImageView rightImage;
    }
}
