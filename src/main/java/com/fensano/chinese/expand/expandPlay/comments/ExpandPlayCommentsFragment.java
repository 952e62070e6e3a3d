/*
 * Shows a chapter's comments in a pull-down list driven by ExpandPlayCommentsPresenter. The first
 * load happens lazily in onLazyLoad. Pull-to-refresh and load-more both wait one second and then
 * ask the presenter for page one or the next page. Results come back through showComments, which
 * rebuilds the adapter for page one, appends items for later pages, and arms or removes the
 * load-more listener by page count. Reply taps in the list open ExpandPlayCommentsDialog.
 */
package com.fensano.chinese.expand.expandPlay.comments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.expandPlay.comments.model.ExpandPlayCommentsItem;
import com.fensano.chinese.expand.expandPlay.comments.model.ExpandPlayCommentsPresenter;
import com.fensano.chinese.expand.expandPlay.comments.model.ExpandPlayCommentsView;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

/**
 * 功能描述：发现评论界面类
 */

public class ExpandPlayCommentsFragment extends BaseFragment<ExpandPlayCommentsPresenter>
        implements ExpandPlayCommentsView {

    private PullDownListView pullDownListView;
    private MyRecyclerView recyclerView;
    private ExpandPlayCommentsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initView(View rootView) {
        findCachedView(R.id.toolbar).setVisibility(View.GONE);
        // The presenter is created here, and onLazyLoad and the refresh and load listeners all
        // dereference it, so they rely on initView having run first.
        presenter = new ExpandPlayCommentsPresenter(this);

        recyclerView = findRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
        showEmptyView(recyclerView, null);

        pullDownListView = (PullDownListView) findCachedView(R.id.pull_down_view);

        SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request starts one second after the pull, and the spinner is stopped only in
                // showComments.
                pullDownListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.refresh();
                    }
                }, 1000);
            }
        };
        pullDownListView.setOnRefreshListener(onRefreshListener);
    }

    @Override
    protected void onLazyLoad() {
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
    public void showComments(int pageNumber, int totalPages, List<ExpandPlayCommentsItem> items) {
        // Both indicators are cleared whatever page arrives, so a finished refresh or load-more
        // stops its spinner.
        pullDownListView.setRefreshing(false);
        pullDownListView.setLoading(false);

        // Page one replaces the whole list: a fresh adapter is built around items, dropping rows
        // from earlier pages.
        if (pageNumber == 1) {
            adapter = new ExpandPlayCommentsAdapter(activity, items, commentListener);
            recyclerView.setAdapter(adapter);

            // Load-more is armed only when more pages exist: with pageNumber 1 and totalPages 3 it
            // is set, with totalPages 1 it is not.
            if (pageNumber < totalPages) {
                pullDownListView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        pullDownListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadNextPage();
                            }
                        }, 1000);
                    }
                });
            }
        } else {
            // An empty later page removes the load listener, so further pulls no longer request
            // pages.
            if (items.size() == 0) {
                pullDownListView.setOnLoadListener(null);
            }
            // Items are appended one by one through adapter.add, keeping the rows already shown.
            for (int i = 0; i < items.size(); i++) {
                adapter.add(items.get(i));
            }
        }
    }

    /**
     * Receives row actions from the adapter; reply taps open ExpandPlayCommentsDialog over the
     * host activity.
     */
    private ExpandPlayCommentsAdapter.CommentActionListener commentListener = new ExpandPlayCommentsAdapter.CommentActionListener() {
        @Override
        public void onLikeClick(int position) {

        }

        @Override
        public void onReplyClick(int position) {
            ExpandPlayCommentsDialog.show(activity);
        }
    };

}
