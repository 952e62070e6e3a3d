/*
 * Supplies rows for a ListView of listening exercises, each row showing an item's name, a word
 * count and a right arrow. getView inflates simple_list_item only when no recycled view is given,
 * and caches the row's child views in an ItemViewHolder stored as the view's tag.
 */
package com.fensano.chinese.book.listenExercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;

import java.util.ArrayList;
import java.util.List;

public class ListenExerciseListAdapter extends BaseAdapter {
    private Context context;
    private ListView listView;
    private BookInfoItem bookInfo;
    /**
     * The constructor replaces this with the caller's list reference itself, so later changes to
     * that list show up in getCount and getView.
     */
    private List<ListenExerciseListItem> items = new ArrayList<>();

    public class ItemViewHolder {
        public ImageView leftImage;
        public TextView contentText;
        public TextView subText;
        public ImageView rightImage;
    }

    public ListenExerciseListAdapter(Context context, ListView listView,
                                     BookInfoItem bookInfo, List<ListenExerciseListItem> items) {
        this.context = context;
        this.bookInfo = bookInfo;
        this.listView = listView;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return getItemAt(pos);
    }

    public ListenExerciseListItem getItemAt(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        ListenExerciseListItem item = getItemAt(position);
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item, null);
            holder.leftImage = convertView.findViewById(R.id.list_left_image);
            holder.contentText = convertView.findViewById(R.id.list_content);
            holder.subText = convertView.findViewById(R.id.list_sub);
            holder.rightImage = convertView.findViewById(R.id.list_right_image);
            convertView.setTag(holder);
        } else {
            // A recycled view carries the holder set when it was first inflated, so the
            // findViewById lookups are not repeated.
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.rightImage.setImageResource(R.drawable.icon_right_arrow);
        holder.contentText.setText(item.name);
        // The count is formatted into the listenExerciseWordCount string resource by
        // String.format, with item.quantity as the argument.
        holder.subText.setText(String.format(context.getString(R.string.listenExerciseWordCount), item.quantity));
        
        return convertView;
    }
}
