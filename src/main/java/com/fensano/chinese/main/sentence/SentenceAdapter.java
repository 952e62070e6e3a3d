/*
 * Turns each SentenceItem into one sentence_item row: the thumbnail path goes to ImageLoadHelper
 * for the image view, and the day, week, content, publish date and hit count fill the row's text
 * views.
 */
package com.fensano.chinese.main.sentence;

import android.content.Context;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.main.sentence.model.SentenceItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SentenceAdapter extends BaseAdapter2<SentenceItem> {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public SentenceAdapter(Context context, List<SentenceItem> items) {
        super(context, items);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.sentence_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int pos, SentenceItem item) {
        ImageLoadHelper.displayPic(holder.getImageView(R.id.image), item.getThumbImgpath());
        // Appending an empty string turns the day and hit count into text, so setText takes a
        // CharSequence rather than the int overload, which Android reads as a string resource id.
        holder.getTextView(R.id.day).setText(item.getDay() + "");
        holder.getTextView(R.id.week).setText(item.getWeek());
        holder.getTextView(R.id.content).setText(item.getContent());
        holder.getTextView(R.id.date).setText(item.getPublishDate());
        holder.getTextView(R.id.hits).setText(item.getScanCount() + "");
    }
}
