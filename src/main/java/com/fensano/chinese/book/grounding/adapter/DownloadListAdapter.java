/*
 * Renders the list of units to download: each row shows a name, a progress bar, a status line and
 * an action icon chosen from the purchase state and the download state. getView builds a row and
 * keeps a ChildViewHolder in the view's tag, then bindItem fills it. refreshItemStatus and
 * refreshDownloadProgress repaint one visible row in place, finding its child view from the list's
 * first visible position. A tap on the action icon reports the row position to
 * DownloadActionListener. The scroll callbacks record the visible range and, when lazyLoadEnabled
 * is set, load images for that range once scrolling stops.
 */
package com.fensano.chinese.book.grounding.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.download.ChildViewHolder;
import com.fensano.chinese.book.grounding.model.UnitListBean;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private static final String TAG = DownloadListAdapter.class.getSimpleName();
    private Context context;
    private ListView listView;
    /**
     * Rows are read from this list by position; the constructor stores the caller's list
     * reference, so setUnit writes into that same list.
     */
    private List<UnitListBean> units = new ArrayList<UnitListBean>();
    private boolean lazyLoadEnabled = false;
    /**
     * Visible range from the last onScroll call, start inclusive and end exclusive;
     * onScrollStateChanged moves firstVisibleIndex up to lastVisibleIndex as it handles each row.
     */
    private int firstVisibleIndex;
    private int lastVisibleIndex;
    private DownloadActionListener actionListener;
    private BookInfoItem bookInfo;

    @Override
    public Object getItem(int position) {
        return getUnit(position);
    }

    public UnitListBean getUnit(int position) {
        return units.get(position);
    }

    public void setUnit(int position, UnitListBean item) {
        this.units.set(position, item);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * units arrives as a raw List and is read as UnitListBean items; listView must be the list
     * this adapter is attached to, because the refresh methods look up rows in it.
     */
    public DownloadListAdapter(Context context, ListView listView, BookInfoItem bookInfo,
                               List units, DownloadActionListener actionListener) {
        this.actionListener = actionListener;
        this.context = context;
        this.listView = listView;
        this.units = units;
        this.bookInfo = bookInfo;
    }

    @Override
    public int getCount() {
        return units.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UnitListBean unit = getUnit(position);
        ChildViewHolder holder;
        // A new row is inflated and its child views are cached in a ChildViewHolder set as the
        // view's tag; a recycled row gets its holder back from the tag instead of searching the
        // view tree again.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_module_download,
                    null);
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
        bindItem(position, unit, holder);
        return convertView;
    }

    /**
     * Tags both buttons with the row position; the progress bar works in percent, with a maximum
     * of 100.
     */
    private void bindItem(final int position, UnitListBean unit, ChildViewHolder holder) {
        holder.getEmailButton().setTag(position);
        holder.getProgressBar().setMax(100);
        holder.getActionButton().setTag(position);
        holder.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the button's tag, which is reset on every bind, so a
                // recycled button reports the row it now shows.
                actionListener.onDownloadAction((int) v.getTag());
                Log.e(TAG, "onClick:position:" + (int) v.getTag());
            }
        });
        // When neither the book nor the training has been bought, only positions 0 and 1 count as
        // purchased; for example, position 2 gets icon_pwd2 and a hidden progress bar.
        boolean purchaseed = true;
        if (!bookInfo.isBuy() && !bookInfo.isBuyTrain()) {
            if (position >= 2) {
                purchaseed = false;
            }
        }
        holder.getNameText().setText(unit.getName());
        if (!purchaseed) {
            holder.getActionButton().setImageResource(R.drawable.icon_pwd2);
            holder.getProgressBar().setProgress(0);
            holder.getProgressBar().setVisibility(View.INVISIBLE);
            holder.getStatusText().setText("");
        } else {
            // A non-empty save path means the unit is already stored, so the row shows icon_del
            // and hides progress whatever its download status is.
            if (!TextUtils.isEmpty(unit.getSaveFilePath())) {
                holder.getActionButton().setImageResource(R.drawable.icon_del);
                holder.getStatusText().setText("");
                holder.getProgressBar().setProgress(0);
                holder.getProgressBar().setVisibility(View.INVISIBLE);
            } else {
                // The download status picks the row's look: 1 shows progress with "等待下载" and a
                // pause icon, 3 shows the percent with a pause icon, -2 shows the percent with a
                // play icon, -1 shows the unit's message with icon_del, 6 only sets "开始下载", and
                // any other value resets the row to the download icon.
                switch (unit.getDownLoadStatus()) {
                    case 1:
                        holder.getProgressBar().setVisibility(View.VISIBLE);
                        holder.getProgressBar().setProgress(unit.getDownLoadProgress());
                        holder.getStatusText().setText("等待下载");
                        holder.getActionButton().setImageResource(R.drawable.icon_pause);
                        break;
                    case -1:
                        holder.getActionButton().setImageResource(R.drawable.icon_del);
                        holder.getStatusText().setText(unit.getMsg());
                        break;
                    case 6:
                        holder.getStatusText().setText("开始下载");
                        break;
                    case 3:
                        holder.getProgressBar().setVisibility(View.VISIBLE);
                        holder.getActionButton().setImageResource(R.drawable.icon_pause);
                        // For example, progress 45 shows "45%" and fills the bar to 45 of 100.
                        holder.getStatusText().setText(unit.getDownLoadProgress() + "%");
                        holder.getProgressBar().setProgress(unit.getDownLoadProgress());
                        break;
                    case -2:
                        holder.getProgressBar().setVisibility(View.VISIBLE);
                        holder.getActionButton().setImageResource(R.drawable.icon_play);
                        holder.getStatusText().setText(unit.getDownLoadProgress() + "%");
                        holder.getProgressBar().setProgress(unit.getDownLoadProgress());
                        break;
                    default:
                        holder.getActionButton().setImageResource(R.drawable.icon_download);
                        holder.getProgressBar().setProgress(0);
                        holder.getProgressBar().setVisibility(View.INVISIBLE);
                        holder.getStatusText().setText("");
                }
            }
        }
    }

    /**
     * 根据位置刷新该任务的状态
     */
    public void refreshItemStatus(int position) {
        // Turns the adapter position into a child index by subtracting the first visible position;
        // for example, with row 10 first on screen, position 12 is child 2. Positions before the
        // visible range are skipped, and getChildAt returns null past it, so only rows on screen
        // are rebound.
        int first = listView.getFirstVisiblePosition();
        if ((position - first) >= 0) {
            View view = listView.getChildAt(position - first);
            if (view != null) {
                // Skips a child that has no holder in its tag.
                if (view.getTag() == null) return;

                ChildViewHolder holder = (ChildViewHolder) view.getTag();
                UnitListBean unit = getUnit(position);
                bindItem(position, unit, holder);
            }
        }
    }


    /**
     * 跟据视图刷新当前任务的进度
     */
    public void refreshDownloadProgress(int position) {
        // Uses the same row lookup as refreshItemStatus, but updates only the bar and the percent
        // text and leaves the icon as it is, instead of running a full bindItem.
        int first = listView.getFirstVisiblePosition();
        if ((position - first) >= 0) {
            View view = listView.getChildAt(position - first);
            if (view != null) {
                if (view.getTag() == null) return;

                ChildViewHolder holder = (ChildViewHolder) view.getTag();
                UnitListBean unit = getUnit(position);

                holder.getProgressBar().setVisibility(View.VISIBLE);
                holder.getProgressBar().setProgress(unit.getDownLoadProgress());
                holder.getStatusText().setText(unit.getDownLoadProgress() + "%");
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Once scrolling stops, finds the view tagged with each recorded position; if its
        // R.id.tag_first holds a non-empty URI, it loads that image and clears the tag so the same
        // image is not loaded again.
        if (lazyLoadEnabled && scrollState == SCROLL_STATE_IDLE) {
            for (; firstVisibleIndex < lastVisibleIndex; firstVisibleIndex++) {
                ImageView image = (ImageView) listView.findViewWithTag(firstVisibleIndex);
                String uri = image.getTag(R.id.tag_first).toString();
                if (!TextUtils.isEmpty(uri)) {
                    ImageLoadHelper.displayBook(image, uri);
                    image.setTag(R.id.tag_first, "");
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
        if (lazyLoadEnabled) {
            this.firstVisibleIndex = firstVisibleItem;
            this.lastVisibleIndex = firstVisibleItem + visibleItemCount;
        }
    }


    /**
     * Receives the adapter position of the row whose action icon was tapped.
     */
    public interface DownloadActionListener {
        void onDownloadAction(int position);
    }
}
