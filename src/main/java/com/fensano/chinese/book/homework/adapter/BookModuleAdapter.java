/*
 * Binds book module rows: each shows the module name, an image found by name among the app's
 * drawable resources, and a pulsing badge when the module has a new message. loadBitmap turns the
 * image name into a resource id at bind time and decodes that resource with a lower-memory pixel
 * format.
 */
package com.fensano.chinese.book.homework.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookModelItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BookModuleAdapter extends BaseAdapter2<BookModelItem> {

    public BookModuleAdapter(Context context, List<BookModelItem> listsort) {
        super(context, listsort);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.book_module_item;
    }


    @Override
    public void bindItem(ItemViewHolder holder, int position, BookModelItem item) {


        // The badge fades from opaque to transparent over 800 ms and reverses forever, so it
        // pulses. The else branch clears the animation so a reused row stops blinking.
        if (item.isHasNewMessage()) {
            holder.getView(R.id.model_message).setVisibility(View.VISIBLE);
            Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);//1~0
            alphaAnimation.setDuration(800);//设置动画持续时间
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
            alphaAnimation.setRepeatMode(Animation.REVERSE);//反方向执行
            holder.getView(R.id.model_message).startAnimation(alphaAnimation);
        } else {
            holder.getView(R.id.model_message).setVisibility(View.GONE);
            holder.getView(R.id.model_message).clearAnimation();
        }
        holder.getTextView(R.id.module_Name).setText(item.getName());

        // Appending "" turns getImage() into the resource name that loadBitmap looks up.
        holder.getImageView(R.id.module_Img).setImageBitmap(loadBitmap(item.getImage() + ""));

    }


    /**
     * getIdentifier returns 0 when no drawable has that name, and openRawResource then throws
     * Resources.NotFoundException. ARGB_4444 stores 2 bytes per pixel instead of the 4 used by
     * ARGB_8888. The stream is closed in finally even when decoding fails, and close errors are
     * dropped. decodeStream can return null.
     */
    private Bitmap loadBitmap(String imageName) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;

        Resources r = context.getResources();
        InputStream is = r.openRawResource(r.getIdentifier(imageName, "drawable", context.getPackageName()));

        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }

        return bitmap;
    }
}
