/*
 * Shows the user's collection as two swipeable tabs, videos first and e-books second, each backed
 * by its own fragment. The overridden getters supply the layout and title. initViews builds the
 * tab titles and the fragment list in matching order, then binds them to the pager and the tab
 * bar.
 */
package com.fensano.chinese.collection;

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

public class CollectionActivity extends BaseActivity {

    private TabLayout tabLayout;
    private MyViewPager viewPager;

    private List<String> tabTitles;
    private ArrayList<Fragment> fragments;
    private FragmentPagerListAdapter adapter;

    private CollectionVideoFragment videoFragment;
    private CollectionEbookFragment ebookFragment;

    /**
     * Callers start this screen with the returned intent; it carries no extras.
     */
    public static Intent getStartIntent(Context context){
        return new Intent(context,CollectionActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_collection;
    }

    @Override
    protected int getTitleResId() {
        return R.string.myCollection;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        initTabs();
    }

    /**
     * The titles and fragments lists are matched by index (0 is video, 1 is e-book), and
     * getPageTitle looks titles up by position, so reordering one list without the other mislabels
     * the tabs.
     */
    private void initTabs(){
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.video));
        tabTitles.add(getString(R.string.title_ebook));

        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (MyViewPager) findView(R.id.viewPager);

        //初始化Fragment
        videoFragment = (CollectionVideoFragment) CollectionVideoFragment.newInstance();
        ebookFragment = (CollectionEbookFragment) CollectionEbookFragment.newInstance();

        //加入到容器集合
        fragments = new ArrayList<>();
        fragments.add(videoFragment);
        fragments.add(ebookFragment);

        adapter = new FragmentPagerListAdapter(getSupportFragmentManager(),fragments){
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        };

        // The adapter must be set before setupWithViewPager, because the tab bar builds its tabs
        // from the adapter's page titles.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

}
