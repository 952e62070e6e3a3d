/*
 * Binds books to grid cells with a cover image and a name, and gives the cell whose id equals
 * selectedBookId a green box. Unlike BookSwitchListAdapter, the selected id is not passed to the
 * constructor; it starts null until setSelectedBookId sets it.
 */
package com.fensano.chinese.main.book;

import android.content.Context;
import android.text.TextUtils;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageUtils;

import java.util.List;

public class BookSwitchAdapter extends BaseAdapter2<BookInfoItem> {
    private String selectedBookId;

    public void setSelectedBookId(String selectedBookId) {
        this.selectedBookId = selectedBookId;
    }

    public BookSwitchAdapter(Context context, List<BookInfoItem> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.book_switch_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, BookInfoItem item) {
        // The comparison starts from item.getId(), so a null selectedBookId simply gives false
        // here.
        holder.itemView.setSelected(item.getId().equals(selectedBookId));
        // An empty or null selected id gives every cell the gray box.
        if (!TextUtils.isEmpty(selectedBookId) && selectedBookId.equals(item.getId())) {
            holder.getView(R.id.book_box).setBackgroundResource(R.drawable.box_green);
        } else {
            holder.getView(R.id.book_box).setBackgroundResource(R.drawable.box_gray);
        }
        ImageUtils.displayBook(holder.getImageView(R.id.iv_book_pic), item.getImage());
        holder.getTextView(R.id.iv_book_name).setText(item.getName());
    }

}
