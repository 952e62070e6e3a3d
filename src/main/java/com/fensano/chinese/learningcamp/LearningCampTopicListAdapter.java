package com.fensano.chinese.learningcamp;

import android.content.Context;
import android.view.View;

import com.fensano.chinese.AppUtils;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.learningcamp.model.LearningCampTopicItem;

import java.util.List;

/**
 * Rows of a group's topic list: cover, name, a lock mark for locked topics and a trial mark.
 */
public class LearningCampTopicListAdapter extends BaseRecyclerAdapter<LearningCampTopicItem> {

    public LearningCampTopicListAdapter(Context context, List<LearningCampTopicItem> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_learning_camp_topic;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, LearningCampTopicItem item) {
        holder.getImageView(R.id.imageSurface).setImageResource(R.drawable.pic_default);
        ImageLoadHelper.displayPic(holder.getImageView(R.id.imageSurface), AppUtils.getImageUrl(item.getSurface()));
        holder.getTextView(R.id.textName).setText(item.getName());
        holder.getView(R.id.imageLock).setVisibility(item.isUnlock() ? View.GONE : View.VISIBLE);
        holder.getView(R.id.textTrial).setVisibility(item.isTrial() ? View.VISIBLE : View.GONE);
    }
}
