/*
 * Shows the first page of a directory's videos inside a host activity that must implement
 * ExpandPlayView, and hands each tap to that activity's selectVideo. initView reads the same two
 * argument keys the activity intent uses, builds its own presenter and requests page 1 at once;
 * pull-to-refresh repeats the request after 1000 ms. Only page 1 results are used, and each one
 * rebuilds the adapter with the remembered marked row.
 */
package com.fensano.chinese.expand.expandPlay;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.expandPlay.model.ExpandPlayPresenter;
import com.fensano.chinese.expand.expandPlay.model.ExpandPlayView;
import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.expand.model.ExpandDirectoryItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.main.expand.model.ExpandItem;

import java.util.List;

public class ExpandPlayListFragment extends BaseFragment<ExpandPlayPresenter> implements ExpandPlayView {
    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    private ExpandPlayAdapter adapter;
    private List<ExpandVideoItem> videos;
    private ExpandItem expandItem;
    private ExpandDirectoryItem directoryItem;
    /**
     * Ensures the host loads item 0 only on the first non-empty page, not again on each refresh.
     */
    private boolean hasAutoPlayed = false;
    /**
     * Tapped row, kept so it stays marked when a refresh rebuilds the adapter.
     */
    private int currentPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initView(View view) {
        findCachedView(R.id.toolbar).setVisibility(View.GONE);
        expandItem = getArguments().getParcelable("expandItem");
        directoryItem = getArguments().getParcelable("item");
        presenter = new ExpandPlayPresenter(getContext(), this, expandItem, directoryItem);
        recyclerView = findRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0));
        showEmptyView(recyclerView, (ViewGroup) null);
        pullDownView = (PullDownListView) findCachedView(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                pullDownView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        presenter.loadPage(directoryItem.getId());
                    }
                }, 1000);
            }
        });
        // The first page is requested as soon as the view is built.
        presenter.loadPage(directoryItem.getId());
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onPageStop() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void showVideos(int currentPage, int totalPage, List<ExpandVideoItem> videos) {
        // Only the refresh spinner is stopped; later pages fall through and are ignored.
        pullDownView.setRefreshing(false);
        if (currentPage == 1) {
            this.videos = videos;
            // The host loads item 0 without playing; an empty first page skips this, so a later
            // non-empty refresh can still trigger it.
            if (this.videos.size() > 0 && !hasAutoPlayed) {
                ((ExpandPlayView) activity).selectVideo(0, false);
                hasAutoPlayed = true;
            }
            adapter = new ExpandPlayAdapter(activity, videos);
            // Reapplies the remembered mark, e.g. after tapping row 3 and refreshing, row 3 is
            // still marked.
            adapter.setCurrentPosition(currentPosition);
            adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ((ExpandPlayView) activity).selectVideo(position, true);
                    // The tapped index is stored before the mark moves so the next rebuild keeps
                    // it.
                    currentPosition = position;
                    adapter.setCurrentPosition(position);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void selectVideo(int index, boolean play) {

    }

}
