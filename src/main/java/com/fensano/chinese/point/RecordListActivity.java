/*
 * Shows the current user's point change history in a paged list driven by PointRecordPresenter.
 * initListeners shows loading and asks for the first page. The presenter answers through
 * showPointRecords, which builds a fresh adapter, and appendPointRecords, which adds later pages
 * to it. Pull-down refresh and load-more both wait one second before calling the presenter, and
 * each answer callback stops its matching spinner. The menu opens the point rule page in a
 * WebViewActivity.
 */
package com.fensano.chinese.point;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.WebViewActivity;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.ServerUrls;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.point.model.PointRecordItem;
import com.fensano.chinese.point.model.PointRecordPresenter;
import com.fensano.chinese.point.model.PointRecordView;

import java.util.List;

public class RecordListActivity extends BaseActivity<PointRecordPresenter> implements PointRecordView {
    /**
     * The screen reads no extras, so the intent only names the class.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, RecordListActivity.class);
        return intent;
    }

    private MyRecyclerView recyclerView;
    private PullDownListView pullDownView;
    private PointRecordAdapter recordAdapter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_point, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_point:
                // User types 4 and 2 get the URL from getTeacherPointRuleUrl; every other type
                // gets getPointRuleUrl.
                Integer type = SessionCache.getUser().getType();
                startActivity(WebViewActivity.createIntent(this, getString(R.string.signPointRule),
                        type == 4 || type == 2 ? ServerUrls.getTeacherPointRuleUrl() : ServerUrls.getPointRuleUrl(),
                        false, true, -1));
                break;
            default:
                break;
        }
        // The super call still runs after the rule page is started, so the base class receives
        // every menu selection too.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.record_list_activity;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.signPointDetail));
        // The presenter is created before the pull listeners that call it are set.
        presenter = new PointRecordPresenter(this);
        recyclerView = getRecyclerView(R.id.recyclerview);
        showEmptyView((ViewGroup) recyclerView, null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, R.color.line, 10.0));
        pullDownView = (PullDownListView) findCachedView(R.id.pull_down_view);
        pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Both load and refresh post their presenter call 1000 ms later on the view
                // instead of calling it at once.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadNextPage();
                    }
                }, 1000);
            }
        });
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.refresh();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initListeners() {
        showLoading();
        presenter.refresh();
    }

    @Override
    public void showPointRecords(List<PointRecordItem> records) {
        // Every refresh replaces the adapter with a new one over the returned list, dropping any
        // appended pages.
        recordAdapter = new PointRecordAdapter(this, records);
        recyclerView.setAdapter(recordAdapter);

        pullDownView.setRefreshing(false);
    }

    @Override
    public void appendPointRecords(List<PointRecordItem> records) {
        // The load spinner is stopped first, so it ends whether or not more records arrived.
        pullDownView.setLoading(false);
        if (records == null || records.isEmpty()) {
            showMessage(getString(R.string.signAllRecordLoaded));
        } else {
            for (int i = 0; i < records.size(); i++) {
                // Relies on showPointRecords having already created recordAdapter; records are
                // added one at a time in their returned order.
                recordAdapter.add(records.get(i));
            }
        }
    }
}
