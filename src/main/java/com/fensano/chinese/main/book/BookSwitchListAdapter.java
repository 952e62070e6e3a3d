/*
 * Binds books to grid cells like BookSwitchAdapter: a cover, a name, and a green box for the
 * selected book, gray for the rest. Here the current id comes in through the constructor, where
 * BookSwitchActivity passes its bookId. The activity later changes it with setSelectedBookId
 * before notifying the changed position.
 */
package com.fensano.chinese.main.book;

import android.content.Context;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageUtils;

import java.util.List;

public class BookSwitchListAdapter extends BaseAdapter2<BookInfoItem>{
    private String selectedBookId;

    public void setSelectedBookId(String selectedBookId) {
        this.selectedBookId = selectedBookId;
    }

    public BookSwitchListAdapter(Context context, List<BookInfoItem> dataList, String selectedBookId) {
        super(context, dataList);
        this.selectedBookId = selectedBookId;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.book_switch_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, BookInfoItem item) {
        holder.itemView.setSelected(item.getId().equals(selectedBookId));
        // The match is tested from selectedBookId's side, so it must be non-null whenever cells
        // are bound.
        if (selectedBookId.equals(item.getId())) {
            holder.getView(R.id.book_box).setBackgroundResource(R.drawable.box_green);
        } else {
            holder.getView(R.id.book_box).setBackgroundResource(R.drawable.box_gray);
        }
        ImageUtils.displayBook(holder.getImageView(R.id.iv_book_pic), item.getImage());
        holder.getTextView(R.id.iv_book_name).setText(item.getName());
    }
}
