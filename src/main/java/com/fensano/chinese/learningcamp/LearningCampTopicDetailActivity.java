/*
 * Shows a topic's detail as two tabs: a message page and a comments page, both built from the
 * group and topic ids passed in the intent. initViews reads the extras and sets the title before
 * initTabs creates the fragments, so both fragments receive the ids from the intent. When the
 * activity pauses it stops the message page's audio. Back first gives the message page a chance to
 * close its full-screen image.
 */
package com.fensano.chinese.learningcamp;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.widget.MyViewPager;
import com.fensano.chinese.framework.widget.FragmentPagerListAdapter;

import java.util.ArrayList;
import java.util.List;

public class LearningCampTopicDetailActivity extends BaseActivity {

    private TabLayout tabLayout;

    private MyViewPager viewPager;
    private List<String> tabTitles;
    private ArrayList<Fragment> fragments;
    private FragmentPagerListAdapter pagerAdapter;

    private LearningCampTopicDetailCommentsFragment commentsFragment;
    private LearningCampTopicDetailMsgFragment msgFragment;

    private String groupId;
    private String topicId;

    /**
     * The three extras use the keys "title", "groupId" and "topicId", which initViews reads back.
     */
    public static Intent newIntent(Context packageContext, String title, String groupId, String topicId) {
        Intent intent = new Intent(packageContext, LearningCampTopicDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("groupId", groupId);
        intent.putExtra("topicId", topicId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_learning_camp_topic_detail;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        topicId = intent.getStringExtra("topicId");
        setTitle(intent.getStringExtra("title"));
        initTabs();
    }

    private void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.learning_camp));
        tabTitles.add(getString(R.string.comment));

        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (MyViewPager) findView(R.id.viewPager);
        viewPager.setCanScroll(false);

        // newInstance is typed to return a plain Fragment. The cast gives these fields their
        // concrete types, so onPause and onBackPressed can call the fragment's own methods.
        msgFragment = (LearningCampTopicDetailMsgFragment) LearningCampTopicDetailMsgFragment.newInstance(groupId, topicId);
        commentsFragment = (LearningCampTopicDetailCommentsFragment) LearningCampTopicDetailCommentsFragment.newInstance(groupId, topicId);
        fragments = new ArrayList<>();
        fragments.add(msgFragment);
        fragments.add(commentsFragment);
        // Titles are matched by position: 0 is the learning camp title for the message page, 1 is
        // the comment title for the comments page.
        pagerAdapter = new FragmentPagerListAdapter(getSupportFragmentManager(), fragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // msgFragment only exists once initTabs has run, so the null check covers a pause that
        // happens before that.
        if (msgFragment != null) {
            msgFragment.stopAudio();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a full-screen image on the message page and leaves the screen only
        // when none is showing. msgFragment is set in initTabs, which initViews runs.
        if (msgFragment.isFullImageVisible()) {
            msgFragment.hideFullImage();
        } else {
            super.onBackPressed();
        }
    }
}
