/*
 * Shows the same contest list as ContestActivity, but inside a fragment. It hides the shared
 * layout's toolbar and starts the first load from onLazyLoad instead of from view setup.
 * ContestListPresenter reports results to onListLoaded or onError. Each result rebuilds the
 * adapter, and taps route to the dubbing list for one fixed id or to the grade picker otherwise.
 * Pull-to-refresh reloads after a one-second delay; there is no load-more paging.
 */
package com.fensano.chinese.contest;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.contest.adapter.ContestAdapter;
import com.fensano.chinese.contest.module.bean.ContestItemBean;
import com.fensano.chinese.contest.presenter.ContestListPresenter;
import com.fensano.chinese.contest.view.ContestListView;
import com.fensano.chinese.dubbing.main.DubbingListActivity;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ContestFragment extends BaseFragment<ContestListPresenter> implements ContestListView  {

    private ContestAdapter adapter;

    private PullDownListView pullDownListView;

    private MyRecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initView(View view) {
        // The layout is shared with ContestActivity and carries a toolbar, which the fragment
        // hides.
        findCachedView(R.id.toolbar).setVisibility(View.GONE);
        pullDownListView = (PullDownListView) view.findViewById(R.id.pull_down_view);
        presenter = new ContestListPresenter(this);
        recyclerView = findRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        showEmptyViewWithText(recyclerView, "暂无活动", null);
        // 为SwipeRefreshLayout下拉布局设置刷新监听器
        pullDownListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike ContestActivity, the delayed refresh calls the presenter directly, since
                // initView only wires views and must not rerun.
                pullDownListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        presenter.loadContestList();
                    }
                }, 1000);
            }
        });
        // Null load listener: there is no paging, and each load replaces the list.
        pullDownListView.setOnLoadListener(null);
    }

    @Override
    protected void onLazyLoad() {
        // The first data request is made here, not in initView; later requests come only from
        // pull-to-refresh.
        presenter.loadContestList();
    }


    /**
     * Left empty: visibility changes and page stops do not reload anything.
     */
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
    public void onListLoaded(final List<ContestItemBean> listItems) {
        hideLoading();
        int screenWidth = CommonUtils.getScreenWidth(activity);
        adapter = new ContestAdapter(activity, listItems, screenWidth);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String id = listItems.get(position).getId();
                Intent intent;
                // The same fixed id is checked in ContestActivity and ContestAdapter; keep them in
                // step.
                if ("c3deb56068564aed927cb30763a9d56b".equals(id)) {
                    intent = DubbingListActivity.createIntent(activity);
                } else {
                    intent = ClazzRoomGroupingActivity.createIntent(activity, id);
                }
                startActivity(intent);
            }
        });
        // Both success and error (through onError) end here, so the spinner always stops.
        pullDownListView.setRefreshing(false);
    }

    @Override
    public void onError(HttpErrorItem httpErrorItem) {
        pullDownListView.setRefreshing(false);
        showMessage(httpErrorItem.getMsg());
        // An empty list replaces any earlier rows and hides the loading indicator.
        onListLoaded(new ArrayList<ContestItemBean>());
    }

}
