/*
 * Shows the discovery page as a RecyclerView of category rows held by FindAdapter: a tab row of
 * view type 3 at position 0 and a news row of view type 4 at position 1. tryLoadData runs on lazy
 * load and on pull-to-refresh; it builds a fresh adapter and asks InformationPresenter for the
 * selected tab's information type. Results come back through showNews, which replaces the list for
 * page 1 and appends later pages, or through showError. ContestListPresenter answers through
 * onListLoaded and onError, and each of these ends by refreshing the news again. The requesting
 * flag, selectedIndex and newsCategoryIndex are shared between these callbacks and the adapter
 * listener.
 */
package com.fensano.chinese.main.find;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.contest.ClazzRoomGroupingActivity;
import com.fensano.chinese.contest.ContestActivity;
import com.fensano.chinese.contest.module.bean.ContestItemBean;
import com.fensano.chinese.contest.presenter.ContestListPresenter;
import com.fensano.chinese.contest.view.ContestListView;
import com.fensano.chinese.dubbing.main.DubbingListActivity;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.framework.widget.rview.RecyclerTipsView;
import com.fensano.chinese.main.find.presenter.InformationPresenter;
import com.fensano.chinese.main.find.view.InformationView;
import com.fensano.chinese.main.model.listener.ProfileActionListener;
import com.fensano.chinese.news.NewsActivity;
import com.fensano.chinese.news.NewsListItem;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment<InformationPresenter> implements ContestListView, InformationView {

    private MRecyclerView recyclerView;
    private FindAdapter categoryAdapter;
    private ContestListPresenter contestPresenter;
    /**
     * Set when a tab tap starts a load and cleared in showNews and showError; while it is true,
     * further tab switches don't start a load.
     */
    private boolean requesting = false;
    /**
     * Adapter position of the news row that news results are written into; tryLoadData sets it to
     * 1 because the tab row is at 0.
     */
    private int newsCategoryIndex = 0;
    /**
     * Last tapped tab; it outlives adapter rebuilds, so a refresh reselects it and reloads its
     * information type.
     */
    private int selectedIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.find_view;
    }

    @Override
    protected void initView(View view) {
        ((TextView) findCachedView(R.id.toolbar).findViewById(R.id.tv_toolbar_title)).setText(getString(R.string.title_discovery));
        presenter = new InformationPresenter(this, InformationPresenter.InformationType.ERECOMMEND);
        contestPresenter = new ContestListPresenter(this);
        recyclerView = findMRecyclerView(R.id.recyclerview);
        showEmptyView((ViewGroup) recyclerView, (ViewGroup) null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.setPullRefreshEnabled(true);
        // With no item animator, rows replaced through setItem update without change animations.
        recyclerView.setItemAnimator(null);
        // Pull-to-refresh (onRefresh) rebuilds the whole adapter. Load-more (onLoadMore) only
        // asks for the next news page.
        recyclerView.setRecyclerViewListener(new RecyclerTipsView() {
            @Override
            public void onTipsClick(MRecyclerTipsItem mRecyclerTipsItem) {

            }

            @Override
            public void onRefresh() {
                tryLoadData();
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });
    }

    /**
     * Every call discards the previous adapter and starts again from two rows. The news row starts
     * with a loading tip until showNews or showError replaces it.
     */
    private void tryLoadData() {
        List<FindCategoryItem> list = new ArrayList<>();
        list.add(new FindCategoryItem().setItemViewType(3));
        list.add(new FindCategoryItem().setItemViewType(4).setTipsItem(MRecyclerView.getLoadingTip()));
        newsCategoryIndex = 1;
        categoryAdapter = new FindAdapter(activity, list, new ProfileActionListener() {
            @Override
            public void onCategoryChanged(int categoryPosition) {
                // The row's view type decides which presenter reloads: contests for type 2, news
                // for type 4.
                if (categoryAdapter.getItemViewType(categoryPosition) == 2) {
                    contestPresenter.loadContestList();
                } else if (categoryAdapter.getItemViewType(categoryPosition) == 4){
                    presenter.refresh();
                }
            }

            @Override
            public void onNewsItemClick(NewsListItem newsListItem) {
                startActivity(NewsActivity.getStartIntent(activity, newsListItem, 1));
            }

            @Override
            public void onItemClick(int categoryPosition, int position) {
                FindCategoryItem item = categoryAdapter.getItem(categoryPosition);
                switch (categoryAdapter.getItemViewType(categoryPosition)) {
                    case 2:
                        String contestId = categoryAdapter.getItem(categoryPosition).getListContest().get(position).getId();
                        Intent intent;
                        // One fixed contest id opens the dubbing list; every other id opens
                        // classroom grouping with that id.
                        if("c3deb56068564aed927cb30763a9d56b".equals(contestId)){
                            intent = DubbingListActivity.createIntent(activity);
                        }else{
                            intent = ClazzRoomGroupingActivity.createIntent(activity,contestId);
                        }
                        startActivity(intent);
                        break;
                    case 3:
                        // The tap is recorded even while a request runs, so a later rebuild in
                        // tryLoadData selects this tab.
                        selectedIndex = position;
                        if (requesting) {
                            // keep the current tab while a request is running
                            categoryAdapter.setSelectedTab(categoryAdapter.getSelectedTab());
                            break;
                        }
                        // A load starts only when the tapped tab maps to a different information
                        // type than the presenter holds, so tapping the active tab does nothing.
                        // The flag is set first so that showNews or showError can clear it.
                        if (presenter.getInformationType()
                                != categoryAdapter.getInformationTypes().get(position)) {
                            requesting = true;
                            loadInformation(categoryAdapter.getInformationTypes().get(position));
                        }
                        break;
                    case 4:
                        // getNewsItem may return null for the position; only a real item opens
                        // NewsActivity.
                        NewsListItem news =categoryAdapter.getNewsItem(position);
                        if (news!=null){
                            startActivity(NewsActivity.getStartIntent(activity, news, 0));
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCategoryLongClick(int categoryPosition) {
                // A long press opens ContestActivity only on a row whose id is 0.
                if (categoryAdapter.getItem(categoryPosition).getId() == 0) {
                    startActivity(ContestActivity.createIntent(activity));
                }
            }
        });

        // The remembered tab is applied before the adapter is attached, and its information type
        // is loaded right after.
        categoryAdapter.setSelectedTab(selectedIndex);
        recyclerView.setAdapter(categoryAdapter);
        showLoading();
        loadInformation(categoryAdapter.getInformationTypes().get(selectedIndex));
    }

    /**
     * Re-enables load-more and switches the presenter's type before the refresh, so the result
     * belongs to the new type.
     */
    private void loadInformation(InformationPresenter.InformationType type) {
        recyclerView.setLoadingMoreEnabled(true);
        presenter.setInformationType(type);
        // Scroll state 0 is idle. RecyclerView rejects item changes while it computes a layout, so
        // the news row is reset to a loading tip only when the list is idle; otherwise the old
        // news stay until showNews replaces them.
        if (recyclerView.getScrollState() == 0 && !recyclerView.isComputingLayout()) {
            categoryAdapter.setItem(newsCategoryIndex, categoryAdapter.getItem(newsCategoryIndex)
                    .setListNews(null)
                    .setListNextNews(null)
                    .setTipsItem(MRecyclerView.getLoadingTip()));
        }
        presenter.refresh();
    }

    @Override
    protected void onLazyLoad() {
        tryLoadData();
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {
        if (categoryAdapter != null) {
            // The adapter can be null if the fragment is hidden before its first lazy load.
            categoryAdapter.stopBannerAutoPlay();
        }
    }

    @Override
    protected void onPageStop() {

    }

    @Override
    public void showNews(List<NewsListItem> list, int currentPage, int pageCount) {
        requesting = false;
        // Page 1 ends pull-to-refresh and replaces the whole news list, clearing the tip. Later
        // pages end load-more and are appended one item at a time.
        if (currentPage == 1) {
            recyclerView.refreshComplete();
            recyclerView.setLoadingMoreEnabled(true);
            categoryAdapter.setItem(newsCategoryIndex, categoryAdapter.getItem(newsCategoryIndex)
                    .setTipsItem(null)
                    .setListNews(list));
        } else {
            recyclerView.loadMoreComplete();
            for (int i = 0; i < list.size(); i++) {
                categoryAdapter.addNewsItem(list.get(i));
            }
        }
        // With pageCount 3, page 2 leaves load-more on; page 3 turns it off.
        recyclerView.setHasMore(pageCount > currentPage);
        recyclerView.setLoadingMoreEnabled(pageCount > currentPage);
    }

    @Override
    public void appendNews(List<NewsListItem> newsItems) {
        // Ends the refresh and starts a contest load, whose onListLoaded then refreshes the news
        // again.
        recyclerView.refreshComplete();
        contestPresenter.loadContestList();
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        requesting = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // Error id 0 replaces the whole adapter with the no-network layout. Any other error puts
        // an error tip carrying the message into the news row, but only when the list is idle, for
        // the same layout reason as loadInformation.
        if (errorItem.getId() == 0) {
            showNoNetworkList();
        } else if (recyclerView.getScrollState() == 0 && !recyclerView.isComputingLayout()) {
            categoryAdapter.setItem(newsCategoryIndex, categoryAdapter.getItem(newsCategoryIndex)
                    .setListNews(null)
                    .setListNextNews(null)
                    .setTipsItem(MRecyclerView.getErrorTip().setTipsText(errorItem.getMsg())));
        }
    }

    @Override
    public void onListLoaded(List<ContestItemBean> contestItemBeans) {
        // The contest list is written into row 1 only when the list is idle and not laying out;
        // the news are refreshed either way.
        categoryAdapter.notifyDataSetChanged();
        if (recyclerView.getScrollState() == 0 && !recyclerView.isComputingLayout()) {
            categoryAdapter.setItem(1, categoryAdapter.getItem(1).setTipsItem(null).setListContest(contestItemBeans));
        }
        presenter.refresh();
    }

    @Override
    public void onError(HttpErrorItem errorItem) {
        // Error id 0 shows the no-network layout; any other error redraws the rows and refreshes
        // the news.
        if (errorItem.getId() == 0) {
            showNoNetworkList();
        } else {
            categoryAdapter.notifyDataSetChanged();
            presenter.refresh();
        }
    }

    /**
     * The replacement adapter has a tab row and a news row with the no-network tip. Its only
     * active callback is onCategoryChanged, which calls tryLoadData and rebuilds the normal page;
     * the other callbacks do nothing. newsCategoryIndex keeps pointing at position 1, which is
     * still the news row.
     */
    private void showNoNetworkList() {
        List<FindCategoryItem> list = new ArrayList<>();
        list.add(new FindCategoryItem().setItemViewType(3));
        list.add(new FindCategoryItem().setItemViewType(4).setTipsItem(MRecyclerView.getNoNetworkTip()));
        categoryAdapter = new FindAdapter(activity, list, new ProfileActionListener() {
            @Override
            public void onCategoryChanged(int index) {
                tryLoadData();
            }

            @Override
            public void onNewsItemClick(NewsListItem listItem) {

            }

            @Override
            public void onItemClick(int categoryPosition, int position) {

            }

            @Override
            public void onCategoryLongClick(int categoryPosition) {

            }
        });
        recyclerView.setAdapter(categoryAdapter);
    }
}
