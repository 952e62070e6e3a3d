/*
 * Hosts the ebook tab screen: a search box above a tab strip bound to a pager with one list page
 * per tab. The lazy load asks EbookPagerTabPresenter for the tabs, and the presenter answers
 * through showTabs or showError. Each tab item then becomes an EbookPagerItemFragment page and a
 * title in the indicator, at the same index. The refreshing flag set by loadData tells those
 * callbacks whether to hide the loading view it showed. Search runs through search(), called by
 * the button and keyboard listeners in this package.
 */
package com.fensano.chinese.main.ebook;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fensano.chinese.R;
import com.fensano.chinese.ebook.EbookSearchActivity;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.FragmentPagerListAdapter;
import com.fensano.chinese.framework.widget.MyViewPager;
import com.fensano.chinese.framework.widget.ScaleTransitionPagerTitleView;
import com.fensano.chinese.main.ebook.model.EbookPagerTabItem;
import com.fensano.chinese.main.ebook.model.EbookPagerTabPresenter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class EbookPagerFragment extends BaseFragment<EbookPagerTabPresenter> implements EbookPagerTabView {

  private View searchButton;

  private View tipError;
  private View tipNetwork;
  private View tipEmpty;

  /**
   * True while the current tab load came from a tip click, so showTabs and showError must hide the
   * loading view that loadData showed. The first lazy load sets it to false.
   */
  private boolean refreshing = true;

  private MagicIndicator pagerIndicator;
  private ArrayList<Fragment> pagerFragments;
  private FragmentPagerListAdapter pagerAdapter;

  /**
   * Tab list from the last showTabs call. createPagerAdapter and the navigator adapter both read
   * it, so page i and title i always describe the same tab.
   */
  List<EbookPagerTabItem> tabItems;

  /**
   * Package-visible so TabClickListener can switch pages and SearchTouchListener can reach the
   * input.
   */
  MyViewPager viewPager;
  EditText searchInput;

  public static EbookPagerFragment newInstance() {
    return new EbookPagerFragment();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_ebook_pager;
  }

  @Override
  protected void initView(View view) {
    presenter = new EbookPagerTabPresenter(this);

    searchInput = (EditText) findCachedView(R.id.textSearch);
    searchButton = findCachedView(R.id.buttonSearch);
    tipError = findCachedView(R.id.tipError);
    // Each tip sends its clicks to onClick below, which reloads the tabs with the loading view
    // shown.
    tipError.setOnClickListener(this);
    tipNetwork = findCachedView(R.id.tipNetwork);
    tipNetwork.setOnClickListener(this);
    tipEmpty = findCachedView(R.id.tipEmpty);
    tipEmpty.setOnClickListener(this);
    pagerIndicator = (MagicIndicator) findCachedView(R.id.pagerIndicator);
    viewPager = (MyViewPager) findCachedView(R.id.viewPager);

    initSearchListeners();
  }

  /**
   * 设置搜索框和搜索按钮的监听
   */
  private void initSearchListeners() {
    searchInput.setOnEditorActionListener(SearchEditorActionListener.newInstance(this));
    searchInput.setOnTouchListener(SearchTouchListener.newInstance(this));
    searchButton.setOnClickListener(SearchClickListener.newInstance(this));
  }

  @Override
  protected void onVisible() {}

  @Override
  protected void onInvisible() {}

  @Override
  protected void onLazyLoad() {
    // The first load shows no loading view, so refreshing is false and the callbacks leave the
    // loading view alone.
    loadData(false);
  }

  /**
   * Hides all three tips before the request, so only the outcome of this load decides which tip is
   * visible again.
   */
  private void loadData(boolean refreshing) {
    setErrorTipVisible(false);
    setNetworkTipVisible(false);
    setEmptyTipVisible(false);

    this.refreshing = refreshing;

    if (refreshing) {
      showLoading();
    }

    presenter.loadTabs();
  }

  @Override
  public void showTabs(List<EbookPagerTabItem> dataList) {
    if (refreshing) {
      hideLoading();
    }

    this.tabItems = dataList;

    // An empty list shows only the empty tip, and no pager adapter or navigator is built for it.
    if (dataList.size() <= 0) {
      // 没有数据
      setEmptyTipVisible(true);
    } else {
      createPagerAdapter();

      initNavigator();
    }
  }

  /**
   * Builds one page fragment per tab, in tabItems order, so each page index matches its title
   * index.
   */
  private void createPagerAdapter() {
    pagerFragments = new ArrayList<Fragment>();
    for (int i = 0; i < tabItems.size(); i++) {
      pagerFragments.add(EbookPagerItemFragment.newInstance(tabItems.get(i)));
    }

    // Uses the child fragment manager because the pages are nested inside this fragment.
    pagerAdapter = new FragmentPagerListAdapter(getChildFragmentManager(), pagerFragments);
    viewPager.setAdapter(pagerAdapter);

    // Setting the limit to the page count keeps every tab page within the pager's offscreen range,
    // so the pager does not tear a page down when the user moves away from it.
    viewPager.setOffscreenPageLimit(pagerFragments.size());
  }

  private void initNavigator() {
    CommonNavigator commonNavigator = new CommonNavigator(getContext());
    commonNavigator.setBackgroundColor(Color.WHITE);
    // With four or fewer tabs the titles share the strip's width; with five or more the strip
    // scrolls instead.
    commonNavigator.setAdjustMode(tabItems.size() <= 4);

    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        return tabItems == null ? 0 : tabItems.size();
      }

      @Override
      public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        simplePagerTitleView.setText(tabItems.get(index).getName());
        simplePagerTitleView.setTextSize(18);
        simplePagerTitleView.setNormalColor(
            ContextCompat.getColor(EbookPagerFragment.this.getContext(), R.color.textPrimary2));
        simplePagerTitleView.setSelectedColor(
            ContextCompat.getColor(EbookPagerFragment.this.getContext(), R.color.textPrimary));
        // Tapping a title moves the pager to that title's index, which the listener captures when
        // the view is built.
        simplePagerTitleView.setOnClickListener(TabClickListener.newInstance(EbookPagerFragment.this, index));
        return simplePagerTitleView;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        BezierPagerIndicator indicator = new BezierPagerIndicator(context);

        indicator.setColors(
            ContextCompat.getColor(EbookPagerFragment.this.getContext(), R.color.expand_pager_tab_indicator));
        return indicator;
      }
    });
    pagerIndicator.setNavigator(commonNavigator);
    // Binds the indicator to the pager's scroll and page changes, so the selected title follows
    // swipes.
    ViewPagerHelper.bind(pagerIndicator, viewPager);
  }

  @Override
  public void showError(HttpErrorItem errorItem) {
    if (refreshing) {
      hideLoading();
    }

    // Error id 0 shows the network tip; every other id shows the general error tip. Both tips
    // retry through onClick.
    switch (errorItem.getId()) {
      case 0:
        setNetworkTipVisible(true);
        break;
      default:
        setErrorTipVisible(true);
        break;
    }
  }

  @Override
  protected void onPageStop() {}

  /**
   * Package-visible entry point used by SearchClickListener and SearchEditorActionListener.
   */
  final void search() {
    String searchContent = searchInput.getText().toString();

    // Whitespace-only text, e.g. "  ", trims to empty and only shows the empty-search message; no
    // activity starts.
    if (TextUtils.isEmpty(searchContent.trim())) {
      showMessage(getString(R.string.tip_search_empty));
    } else {
      // Hides the keyboard and the cursor before leaving. SearchTouchListener shows the cursor
      // again on the next touch.
      CommonUtils.hideSoftInput(activity.getWindow().getDecorView());
      searchInput.setCursorVisible(false);

      // The untrimmed text is passed on, so " tea " reaches EbookSearchActivity with its spaces.
      startActivity(EbookSearchActivity.newIntent(activity, searchContent));
    }
  }

  private void setErrorTipVisible(boolean visible) {
    tipError.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void setNetworkTipVisible(boolean visible) {
    tipNetwork.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void setEmptyTipVisible(boolean visible) {
    tipEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onClick(View v) {
    // All three tips retry the same way: a tab reload with the loading view shown.
    switch (v.getId()) {
      case R.id.tipError:
      case R.id.tipNetwork:
      case R.id.tipEmpty:
        loadData(true);
        break;
    }
  }
}
