/*
 * Shows a group's introduction as a vertical list of images. The factory stores the group,
 * initView gives the recycler view a linear layout manager, and the first lazy load splits the
 * group's comma-separated image string into a list for the adapter. With no group or an empty
 * image string, the empty view is shown instead.
 */
package com.fensano.chinese.learningcamp;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.learningcamp.model.LearningCampGroupItem;

import java.util.Arrays;

public class LearningCampTopicIntroFragment extends BaseFragment {

    private MRecyclerView recyclerView;
    private LearningCampTopicIntroAdapter adapter;
    private LearningCampGroupItem groupItem;

    /**
     * The group is stored on the instance through setGroupItem, so it is there when onLazyLoad
     * runs later.
     */
    public static LearningCampTopicIntroFragment newInstance(LearningCampGroupItem groupItem) {
        LearningCampTopicIntroFragment fragment = new LearningCampTopicIntroFragment();
        fragment.setGroupItem(groupItem);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learning_camp_topic_intro;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (MRecyclerView) findCachedView(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onLazyLoad() {
        loadImages();
    }

    /**
     * 加载图片
     */
    private void loadImages() {
        // Assumes initView has already assigned recyclerView; a null group and a null or empty
        // image string both end here.
        if (groupItem == null || TextUtils.isEmpty(groupItem.getImages())) {
            recyclerView.showEmptyView();
            return;
        }

        // String.split drops trailing empty entries, so "a.jpg,b.jpg," gives two images, while
        // "a.jpg,,b.jpg" gives three with an empty middle one.
        String[] img_str = groupItem.getImages().split(",");

        adapter = new LearningCampTopicIntroAdapter(context, Arrays.asList(img_str));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onPageStop() {

    }

    /**
     * 设置课程信息
     * @param groupItem
     */
    public void setGroupItem(LearningCampGroupItem groupItem) {
        this.groupItem = groupItem;
    }
}
