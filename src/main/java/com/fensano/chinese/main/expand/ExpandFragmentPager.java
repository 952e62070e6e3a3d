/*
 * Hosts the expand screen's tabs. initView wires the toolbar, user points and three tip views, and
 * onLazyLoad asks ExpandPagerTabPresenter for the tab list; the presenter answers through showTabs
 * or showError. A non-empty tab list becomes one ExpandFragmentPagerItem page per tab in a
 * ViewPager, with a MagicIndicator title strip bound to it. An empty list shows the empty tip, and
 * errors show the network or error tip; tapping any tip repeats the request with the loading
 * overlay. loadingShown, set per request, tells both callbacks whether there is an overlay to
 * hide.
 */
package com.fensano.chinese.main.expand;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.FragmentPagerListAdapter;
import com.fensano.chinese.framework.widget.MyViewPager;
import com.fensano.chinese.framework.widget.ScaleTransitionPagerTitleView;
import com.fensano.chinese.main.expand.model.ExpandPagerTabItem;
import com.fensano.chinese.main.expand.model.ExpandPagerTabPresenter;
import com.fensano.chinese.main.expand.model.ExpandPagerTabView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ExpandFragmentPager extends BaseFragment<ExpandPagerTabPresenter> implements ExpandPagerTabView {

    private Toolbar toolbar;
    private MagicIndicator magicIndicator;
    private MyViewPager viewPager;
    private View errorTipView;
    private View networkTipView;
    private View emptyTipView;

    /**
     * True only while the current request showed the loading overlay. showTabs and showError call
     * hideLoading only then, so a lazy load, which shows none, hides none.
     */
    private boolean loadingShown = true;

    /**
     * Tab list from the last showTabs. setupPages and the indicator adapter read it by index, so
     * it must be set before either runs.
     */
    private List<ExpandPagerTabItem> tabs;
    private FragmentPagerListAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;

    public static ExpandFragmentPager newInstance() {
        return new ExpandFragmentPager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expand_pager;
    }

    @Override
    protected void initView(View rootView) {
        // The presenter is created here, so loadData and every later call depend on initView
        // having run first.
        presenter = new ExpandPagerTabPresenter(this);
        toolbar = (Toolbar) findCachedView(R.id.toolbar);
        TextView toolbarTextView = (TextView) toolbar.findViewById(R.id.tv_toolbar_title);

        toolbarTextView.setText(getString(R.string.title_expand));

        setUserPoint(CommonUtils.getUserPoint(getContext()));
        initUserPointView(true);

        errorTipView = findCachedView(R.id.tipError);
        // All three tips share this fragment as click listener, and onClick turns each tap into a
        // retry.
        errorTipView.setOnClickListener(this);
        networkTipView = findCachedView(R.id.tipNetwork);
        networkTipView.setOnClickListener(this);
        emptyTipView = findCachedView(R.id.tipEmpty);
        emptyTipView.setOnClickListener(this);
        magicIndicator = (MagicIndicator) findCachedView(R.id.pagerIndicator);
        viewPager = (MyViewPager) findCachedView(R.id.viewPager);
    }

    @Override
    protected void onLazyLoad() {
        loadData(false);
    }

    /**
     * Every tip is hidden before the request so that only the result's tip remains. isClick true,
     * from a tip tap, shows the loading overlay; the lazy first load runs without it.
     */
    private void loadData(boolean isClick) {
        setErrorTipVisible(false);
        setNetworkTipVisible(false);
        setEmptyTipVisible(false);
        loadingShown = isClick;
        if (loadingShown) {
            showLoading();
        }
        presenter.loadTabs();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tipNetwork:
            case R.id.tipError:
            case R.id.tipEmpty:
                loadData(true);
                break;
        }
    }

    private void setErrorTipVisible(boolean show){
        errorTipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setNetworkTipVisible(boolean show){
        networkTipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setEmptyTipVisible(boolean show){
        emptyTipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        if(loadingShown){
            hideLoading();
        }
        // Error id 0 selects the network tip; every other id selects the generic error tip.
        switch (errorItem.getId()){
            case 0:
                setNetworkTipVisible(true);
                break;

            default:
                setErrorTipVisible(true);
                break;
        }
    }

    @Override
    public void showTabs(List<ExpandPagerTabItem> tabItems) {
        if(loadingShown){
            hideLoading();
        }
        // Stored before the size check, so an empty list also replaces the previous tabs.
        tabs = tabItems;

        if(tabItems.size() <= 0){
            setEmptyTipVisible(true);
        }else{
            setupPages();
            initIndicator();
        }
    }

    private void setupPages() {
        // Each call builds a fresh fragment list and adapter, and page i gets index i and tab i.
        fragments = new ArrayList<>();
        for(int i = 0 ; i < tabs.size(); i++){
            fragments.add(ExpandFragmentPagerItem.newInstance(i, tabs.get(i)));
        }
        pagerAdapter = new FragmentPagerListAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so no tab's page falls outside the retained range and
        // gets destroyed when the user moves away from it.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setBackgroundColor(Color.WHITE);
        // With four or fewer tabs the titles share the strip's width evenly; with five or more
        // they keep their own widths and the strip scrolls.
        commonNavigator.setAdjustMode(tabs.size() <= 4);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the field, so the count follows whatever showTabs stored last; it is 0
                // while tabs is null.
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(tabs.get(index).getName());
                titleView.setTextSize(18);
                titleView.setNormalColor(android.support.v4.content.ContextCompat.getColor(ExpandFragmentPager.this.getContext(), R.color.textPrimary2));
                titleView.setSelectedColor(android.support.v4.content.ContextCompat.getColor(ExpandFragmentPager.this.getContext(), R.color.textPrimary));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Title taps move the pager; ViewPagerHelper.bind below carries pager
                        // moves back to the strip.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                int color = android.support.v4.content.ContextCompat.getColor(ExpandFragmentPager.this.getContext(), R.color.expand_pager_tab_indicator);
                indicator.setColors(color);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the Bezier
        // marker and the title scaling follow swipes.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
