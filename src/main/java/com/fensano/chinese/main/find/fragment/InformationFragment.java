/*
 * Shows a pull-to-refresh news list whose pages come from a presenter built in initView and first
 * requested on the lazy load. The presenter hands each page to showNews. Page 1 builds a new
 * adapter and wires the refresh and load-more listeners, while later pages append to that same
 * adapter. The load-more listener is removed once the page number reaches the total. Refresh and
 * load-more both wait one second before calling the presenter, and tapping an item opens the news
 * screen for that item.
 */
package com.fensano.chinese.main.find.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.main.find.presenter.InformationPresenter;
import com.fensano.chinese.main.find.view.InformationView;
import com.fensano.chinese.news.NewsActivity;
import com.fensano.chinese.news.NewsAdapter;
import com.fensano.chinese.news.NewsListItem;

import java.util.List;

/**
 * 资讯内容页
 */

public class InformationFragment extends BaseFragment<InformationPresenter> implements InformationView {
    private PullDownListView listView;
    private MyRecyclerView recyclerView;
    /**
     * Created only when page 1 arrives, and later pages add to this instance, so a showNews call
     * with a page above 1 needs an earlier page 1 call.
     */
    private NewsAdapter newsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initView(View view) {
        findCachedView(R.id.toolbar).setVisibility(View.GONE);
        getArguments().getString("type", "1");
        presenter = new InformationPresenter(this, InformationPresenter.InformationType.ERECOMMEND);
        listView = (PullDownListView) view.findViewById(R.id.pull_down_view);
        recyclerView = findRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        showEmptyView((ViewGroup) recyclerView, null);
    }

    @Override
    protected void onLazyLoad() {
        // The first fetch runs on the lazy load rather than in initView, so nothing is requested
        // until the page is first shown.
        showLoading();
        presenter.refresh();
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
    public void showNews(List<NewsListItem> items, int page, int totalPage) {
        // Both indicators stop before the list changes, so any page result ends whichever of
        // refresh or load-more asked for it.
        listView.setLoading(false);
        listView.setRefreshing(false);
        // With a single-page feed (page 1, totalPage 1), the load listener removed here is
        // registered again just below when the page has items.
        if (page >= totalPage) {
            listView.setOnLoadListener(null);//如果资讯已全部加载完，取消注册监听
            CommonUtils.showToastIfNotEmpty(getContext(), "已加载全部内容~");
        }
        if (page == 1) {
            // The refresh listener is set again on every first-page result, and a pull waits 1000
            // ms on the list view's message queue before restarting the feed.
            listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.refresh();
                        }
                    }, 1000);
                }
            });
            // A new adapter replaces the old one, so a refresh drops every item appended from
            // later pages.
            newsAdapter = new NewsAdapter(activity, items);
            newsAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                // The item is looked up through the adapter, so positions of items appended from
                // later pages resolve too.
                NewsListItem item=  newsAdapter.getItem(position);
                    Intent intent=NewsActivity.getStartIntent(activity,item,0);
                    InformationFragment.this.startActivity(intent);
                }
            });
            recyclerView.setAdapter(newsAdapter);
            listView.setRefreshing(false);
            // An empty first page gets no load-more listener, so pulling up cannot ask for page 2.
            if (items.size() > 0) {
                listView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadNextPage();
                            }
                        }, 1000);
                    }
                });
            }
        } else {
            // Each later page is added item by item to the adapter built for page 1.
            for (NewsListItem item : items) {
                newsAdapter.add(item);
            }
        }

    }

    @Override
    public void appendNews(List<NewsListItem> newsListItems) {
        //暂无实现
    }

    @Override
    public void showError(HttpErrorItem error) {
        // An error shows its message and ends the refresh and loading indicators; the list and
        // its listeners keep their current state.
        listView.setLoading(false);
        listView.setRefreshing(false);
        showMessage(error.getMsg());
    }
}
