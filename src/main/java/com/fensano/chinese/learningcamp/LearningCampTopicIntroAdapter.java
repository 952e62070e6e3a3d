package com.fensano.chinese.learningcamp;

import android.content.Context;

import com.fensano.chinese.AppUtils;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * The introduction images of a group, one image per row.
 */
public class LearningCampTopicIntroAdapter extends BaseRecyclerAdapter<String> {

    public LearningCampTopicIntroAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_learning_camp_topic_intro;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, String item) {
        ImageLoadHelper.displayPic(holder.getImageView(R.id.imageIntro), AppUtils.getImageUrl(item));
    }
}
