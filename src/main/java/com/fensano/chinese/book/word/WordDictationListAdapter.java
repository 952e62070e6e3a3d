/*
 * Lists the dictation groups of a book, showing each group's name and word count. For a book that
 * is not bought, every row from index 2 on shows a lock icon instead of the arrow. Each row is
 * found with findViewById on every call rather than through a cached holder.
 */
package com.fensano.chinese.book.word;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.word.model.WordDictationListItem;

import java.util.ArrayList;
import java.util.List;

public class WordDictationListAdapter extends BaseAdapter {

    private Context context;

    /**
     * 列表数据
     */
    private List<WordDictationListItem> items = new ArrayList<>();

    private BookInfoItem bookInfo;

    public WordDictationListAdapter(Context context, List<WordDictationListItem> items,BookInfoItem bookInfo) {
        this.context = context;
        this.items = items;
        this.bookInfo=bookInfo;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    public WordDictationListItem getListItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WordDictationListItem item = getListItem(position);

        // A recycled row is reused as is, and all three views are set again below so nothing from
        // its previous position remains.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item, null);
        }

        TextView content = (TextView) convertView.findViewById(R.id.list_content);
        TextView subtext = (TextView) convertView.findViewById(R.id.list_sub);

        ImageView rightImage = (ImageView) convertView.findViewById(R.id.list_right_image);

        content.setText(item.getName());

        // The count is put into a localized format string, with getQuantity supplying the
        // argument.
        subtext.setText(String.format(context.getString(R.string.listenWriteWordCount), item.getQuantity()));

        //未购买时，前两项以外显示锁定图标
        if (!bookInfo.isBuy()&&position>=2) {
            rightImage.setImageResource(R.drawable.icon_pwd_new);
        } else {
            // Bought books show the arrow on every row.
            rightImage.setImageResource(R.drawable.icon_right_arrow_new);
        }


        return convertView;
    }

}
