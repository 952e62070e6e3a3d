/*
 * Binds book module entries to square icons with names. The constructor derives one icon size from
 * the screen width. bindItemView applies that size to the icon, sets the name and image, and shows
 * a blinking marker for items flagged with a new message.
 */
package com.fensano.chinese.main.book;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookModelItem;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.DisplayUtils;
import com.fensano.chinese.framework.utils.image.ImageUtils;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 类名: BookModuleAdapter
 * 说明:书籍模块列表适配器
 */
public class BookModuleAdapter extends BaseRecyclerAdapter<BookModelItem> {

    private int itemSize = 0 ;

    public BookModuleAdapter(Context context, List<BookModelItem> dataList) {
        super(context, dataList);
        itemSize = DisplayUtils.getScreenWidth(context) / 4;
        // Integer steps: take a quarter of the screen, drop the last digit, then multiply by 6. A
        // 1080px screen gives 270, then 27 * 6 = 162px.
        itemSize = itemSize / 10 * 6;
    }
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.book_module_item;
    }
    @Override
    public void bindItemView(ItemViewHolder holder, int position, BookModelItem item) {
        //如果有新消息，显示闪烁的消息提示
        if (item.isHasNewMessage()) {
            holder.getView(R.id.model_message).setVisibility(View.VISIBLE);
            // Each bind creates a fresh alpha animation that fades from 1 to 0 over 800 ms and
            // reverses endlessly, so the marker blinks until it is cleared.
            Animation mAnimation = new AlphaAnimation(1.0f,0.0f);
            mAnimation.setDuration(800);
            mAnimation.setInterpolator(new LinearInterpolator());
            mAnimation.setRepeatCount(Animation.INFINITE);
            mAnimation.setRepeatMode(Animation.REVERSE);
            holder.getView(R.id.model_message).startAnimation(mAnimation);
        } else {
            // A recycled view can still carry the blinking animation from an earlier item, so the
            // animation is cleared as well as the marker being hidden.
            holder.getView(R.id.model_message).setVisibility(View.GONE);
            holder.getView(R.id.model_message).clearAnimation();
        }

        holder.getTextView(R.id.module_Name).setText(item.getName());

        //设置模块宽高
        ViewGroup.LayoutParams lp = holder.getImageView(R.id.module_Img).getLayoutParams();
        // Width and height both take itemSize, so the icon stays square.
        if (lp.width != itemSize) {
            lp.width = itemSize;
            lp.height = itemSize;
        }
        ImageUtils.displayPicWithContext(context,holder.getImageView(R.id.module_Img), item.getImage());
    }
}
