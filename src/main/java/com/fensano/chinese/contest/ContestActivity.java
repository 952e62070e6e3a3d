/*
 * Lists contests in a pull-to-refresh recycler view, with loading delegated to
 * ContestListPresenter, which reports back through onListLoaded or onError. Each load replaces the
 * whole list with a new ContestAdapter. Tapping a row opens the dubbing list for one fixed contest
 * id and the grade picker for any other id. Errors are shown as a message and then rendered as an
 * empty list, so both outcomes end the refresh spinner the same way.
 */
package com.fensano.chinese.contest;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.contest.adapter.ContestAdapter;
import com.fensano.chinese.contest.module.bean.ContestItemBean;
import com.fensano.chinese.contest.presenter.ContestListPresenter;
import com.fensano.chinese.contest.view.ContestListView;
import com.fensano.chinese.dubbing.main.DubbingListActivity;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ContestActivity extends BaseActivity<ContestListPresenter> implements ContestListView {

    private ContestAdapter adapter;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ContestActivity.class);
        return intent;
    }


    private MyRecyclerView recyclerView;
    private PullDownListView pullDownListView;

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("活动");
        pullDownListView = (PullDownListView) findCachedView(R.id.pull_down_view);
        presenter = new ContestListPresenter(this);
        recyclerView = getRecyclerView(R.id.recyclerview);
        showEmptyView((ViewGroup) recyclerView, (ViewGroup) null);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        showEmptyView(recyclerView, "暂无活动", null);
        // 为SwipeRefreshLayout下拉布局设置刷新监听器
        pullDownListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh waits one second and then reruns initListeners as its reload, so
                // anything added to initListeners will also run again on every pull.
                pullDownListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        initListeners();
                    }
                }, 1000);
            }
        });

        // Null load listener: there is no load-more paging, and every load replaces the whole
        // list.
        pullDownListView.setOnLoadListener(null);

    }

    @Override
    protected void initListeners() {

        presenter.loadContestList();
    }

    @Override
    public void onListLoaded(final List<ContestItemBean> listItems) {
        hideLoading();
        int screenWidth = CommonUtils.getScreenWidth(this);
        // A fresh adapter on every load. The screen width is passed as the item width, which
        // ContestAdapter halves to get the image height.
        adapter = new ContestAdapter(this, listItems, screenWidth);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String id = listItems.get(position).getId();
                Intent intent;
                // This fixed id is also checked in ContestFragment and in ContestAdapter, which
                // relabels its button for it, so the places must change together.
                if("c3deb56068564aed927cb30763a9d56b".equals(id)){
                    intent = DubbingListActivity.createIntent(ContestActivity.this);
                }else{
                    intent = ClazzRoomGroupingActivity.createIntent(ContestActivity.this, id);
                }
                startActivity(intent);
            }
        });
        // Reached on success and, through onError, on failure too, so the refresh spinner always
        // stops here.
        pullDownListView.setRefreshing(false);
    }

    @Override
    public void onError(HttpErrorItem httpErrorItem) {
        pullDownListView.setRefreshing(false);
        showMessage(httpErrorItem.getMsg());
        // Rendering an empty list replaces any earlier items and hides the loading indicator, so a
        // failed refresh leaves no stale rows.
        onListLoaded(new ArrayList<ContestItemBean>());

    }
}
