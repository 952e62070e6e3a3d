/*
 * Sizes and binds class images in a RecyclerView. The constructor fixes one width and height for
 * every item from the screen width and the list size. bindItemView then applies that size, adds a
 * right gap to each item except the last, and loads the image.
 */
package com.fensano.chinese.main.book;

import android.content.Context;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookModelItem;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.DisplayUtils;
import com.fensano.chinese.framework.utils.image.ImageUtils;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
* 类名: BookClassAdapter
* 说明:课程列表适配器
 */
public class BookClassAdapter extends BaseRecyclerAdapter<BookModelItem> {

    int itemWidth = 0;
    int itemHeight = 0;
    int itemSpacing = 0;
    public BookClassAdapter(Context context, List<BookModelItem> dataList) {
        super(context, dataList);
        // Usable width is the screen width less 12dp on each side; for example, a 1080px screen at
        // density 3 gives 1080 - 72 = 1008px.
        int screenWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 12) * 2;
        itemSpacing = DisplayUtils.dip2px(context, 5);
        // The size is chosen once, from the list size at construction. With 0 to 2 items each
        // takes half the width at 3:1 (1008 gives 504x168). With 3 or more each takes a third at
        // 2:1 (336x168).
        switch (dataList.size()) {
            case 3:
                itemWidth = screenWidth / 3;
                itemHeight = itemWidth / 2;
                break;
            case 0:
            case 1:
            case 2:
                itemWidth = screenWidth / 2;
                itemHeight = itemWidth / 3;
                break;
            default:
                itemWidth = screenWidth / 3;
                itemHeight = itemWidth / 2;
                break;
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.book_class_item;
    }
    @Override
    public void bindItemView(ItemViewHolder holder, int position, BookModelItem item) {

        //设置课程列表项宽高
        ViewGroup.LayoutParams lp = holder.getView(R.id.book_class_box).getLayoutParams();
        // Params are rewritten only when a recycled view's width differs, and the height is
        // written only together with the width.
        if (lp.width != itemWidth) {
            lp.width = itemWidth;
            lp.height = itemHeight;
        }
        // Right padding of itemSpacing on all but the last item puts a gap between items without
        // leaving one at the end.
        holder.getView(R.id.book_class_box).setPadding(0, 0, position < getItemCount() - 1 ? itemSpacing : 0, 0);

        ImageUtils.displayView(context, holder.getImageView(R.id.book_class_iv), item.getImage());
    }
}
