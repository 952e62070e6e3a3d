/*
 * Shows the book list for one tab inside a pull-to-refresh MRecyclerView. EbookPagerListPresenter
 * fetches data by the tab's id and calls back showList for a fresh list, appendList for each
 * further page, and showError on failure. showList builds a new EbookPagerListAdapter and
 * appendList adds to that adapter, so appendList relies on an earlier showList. A click on any
 * book slot opens EbookDetailActivity with that book's id.
 */
package com.fensano.chinese.main.ebook;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.ebook.EbookDetailActivity;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.RecyclerTipsView;
import com.fensano.chinese.main.ebook.model.EbookPagerListItem;
import com.fensano.chinese.main.ebook.model.EbookPagerListPresenter;
import com.fensano.chinese.main.ebook.model.EbookPagerTabItem;

import java.util.List;

public class EbookPagerItemFragment extends BaseFragment<EbookPagerListPresenter>
    implements EbookPagerListView {

  private MRecyclerView recyclerView;
  private EbookPagerListAdapter adapter;

  /**
   * Set by newInstance and read for its id by every presenter call, so it must be set before the
   * first load.
   */
  public EbookPagerTabItem tabItem;

  // 点击电子书后打开详情页
  private EbookPagerListAdapter.ItemClickListener itemClickListener =
      (item, unitIndex, idValue) -> startActivity(EbookDetailActivity.newIntent(activity, idValue));

  /**
   * Static hook that lets other classes in the package fire the same detail-page click that the
   * adapter fires.
   */
  static void notifyItemClick(
      EbookPagerItemFragment fragment, EbookPagerListItem item, int index, String idValue) {
    fragment.itemClickListener.onItemClick(item, index, idValue);
  }

  public static EbookPagerItemFragment newInstance(EbookPagerTabItem type) {
    EbookPagerItemFragment fragment = new EbookPagerItemFragment();

    fragment.tabItem = type;

    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_ebook_pager_item;
  }

  @Override
  protected void initView(View view) {
    presenter = new EbookPagerListPresenter(this);

    recyclerView = (MRecyclerView) findCachedView(R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    recyclerView.setPullRefreshEnabled(true);
    recyclerView.setLoadingMoreEnabled(true);
    // MRecyclerView callbacks: onRefresh starts a refresh without the loading tip, onLoadMore
    // fetches the next page, and onTipsClick retries with the tip shown.
    recyclerView.setRecyclerViewListener(new RecyclerTipsView() {
      @Override
      public void onRefresh() {
        loadData(false);
      }

      @Override
      public void onLoadMore() {
        presenter.loadMore(tabItem.getId());
      }

      @Override
      public void onTipsClick(MRecyclerTipsItem item) {
        loadData(true);
      }
    });
  }

  @Override
  protected void onVisible() {}

  @Override
  protected void onInvisible() {}

  @Override
  protected void onLazyLoad() {
    // The first load shows the loading tip, unlike a pull refresh.
    loadData(true);
  }

  @Override
  protected void onPageStop() {}

  /**
   * Both paths call presenter.refresh with the tab id; only the loading tip differs.
   */
  private void loadData(boolean refresh) {
    if (refresh) {
      recyclerView.showLoadingTip();
    }

    presenter.refresh(tabItem.getId());
  }

  @Override
  public void showList(List<EbookPagerListItem> dataList, boolean hasNext) {
    recyclerView.refreshComplete();

    // A null or empty result shows the empty tip and keeps the adapter field as it was.
    if (dataList != null && !dataList.isEmpty()) {
      // A fresh adapter replaces the old one on every refresh, so rows appended earlier are
      // dropped.
      adapter = new EbookPagerListAdapter(activity, dataList, recyclerView);
      adapter.setListener(itemClickListener);
      recyclerView.setAdapter(adapter);
      recyclerView.setHasMore(hasNext);
      recyclerView.loadMoreComplete();
      recyclerView.refreshComplete();

      // When no further page exists, the list is marked as having no more to load.
      if (!hasNext) {
        recyclerView.setNoMore();
      }
    } else {
      recyclerView.showEmptyTip();
    }
  }

  @Override
  public void appendList(List<EbookPagerListItem> dataList, boolean hasNext) {
    recyclerView.refreshComplete();

    // Adds each item to the adapter built by the last showList.
    for (int i = 0; i < dataList.size(); i++) {
      adapter.addItem(dataList.get(i));
    }

    recyclerView.setHasMore(hasNext);
    recyclerView.loadMoreComplete();

    if (!hasNext) {
      recyclerView.setNoMore();
    }
  }

  @Override
  public void showError(HttpErrorItem errorItem) {
    recyclerView.refreshComplete();
    recyclerView.loadMoreComplete();

    // Refresh and load-more are both ended first, so neither stays active. Then error id 0 shows
    // the no-network tip and any other id shows the error tip.
    switch (errorItem.getId()) {
      case 0:
        recyclerView.showNoNetworkTip();
        break;
      default:
        recyclerView.showErrorTip();
        break;
    }
  }
}
