/*
 * Lists sentences for one year and month, with pull-to-refresh, load-more paging and a date box
 * that opens SentenceDateDialog. The year and month live in fields that every path shares:
 * initView seeds them with the current month, the dialog listener overwrites them, and tryLoadData
 * shows them in the label and asks the presenter to reload. Results arrive through the
 * SentenceView callbacks: showSentences replaces the whole list, and appendSentences adds a later
 * page.
 */
package com.fensano.chinese.main.sentence;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.main.sentence.model.SentenceItem;
import com.fensano.chinese.main.sentence.model.SentencePresenter;
import com.fensano.chinese.main.sentence.model.SentenceView;

import java.util.Calendar;
import java.util.List;

public class SentenceFragment extends BaseFragment<SentencePresenter> implements SentenceView {

    private TextView dateLabel;
    private PullDownListView pullDownListView;
    private MyRecyclerView recyclerView;
    private SentenceAdapter adapter;
    private int year;
    private int month;

    /**
     * The picked date is stored in the fragment's fields before the reload, so later load-more
     * calls page through the same month.
     */
    private SentenceDateDialog.DateSelectListener dateSelectListener = new SentenceDateDialog.DateSelectListener() {
        @Override
        public void onDateSelected(int year, int month) {
            SentenceFragment.this.year = year;
            SentenceFragment.this.month = month;
            tryLoadData();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.sentence_fragment;
    }

    @Override
    protected void initView(View view) {
        presenter = new SentencePresenter(activity, this);

        findCachedView(R.id.sentence_date_box).setOnClickListener(this);
        dateLabel = findTextView(R.id.sentence_date);

        recyclerView = findRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0));

        showEmptyView((ViewGroup) recyclerView, (ViewGroup) null);

        pullDownListView = (PullDownListView) findCachedView(R.id.pull_down_view);
        pullDownListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 1000 ms after the refresh gesture, and showSentences stops the
                // spinner when the results arrive.
                pullDownListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tryLoadData();
                    }
                }, 1000);
            }
        });

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to get the 1–12 month that the label, the
        // presenter and the dialog use.
        month = calendar.get(Calendar.MONTH) + 1;
        tryLoadData();
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sentence_date_box:
                SentenceDateDialog.show(activity, year, month, dateSelectListener);
                break;
        }
    }

    /**
     * The initial load, the refresh gesture and the date listener all call this. The label is set
     * before the request, so it already shows the month being loaded.
     */
    private void tryLoadData() {
        dateLabel.setText(year + "年" + month + "月");
        presenter.reload(year, month);
    }

    @Override
    public void showSentences(List<SentenceItem> items) {
        pullDownListView.setRefreshing(false);
        // Each reload builds a new adapter, which replaces the previous rows instead of adding to
        // them.
        adapter = new SentenceAdapter(activity, items);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter field is read at click time, so it is the adapter from the latest
                // reload.
                startActivity(SentenceActivity.createIntent(activity, adapter.getItem(position)));
            }
        });
        recyclerView.setAdapter(adapter);
        // Load-more is switched on only when the first page has rows.
        if (items.size() > 0) {
            pullDownListView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    pullDownListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The year and month are read when the delayed call runs, so they
                            // follow any date picked in the meantime.
                            presenter.loadMore(year, month);
                        }
                    }, 1000);
                }
            });
        }
    }

    @Override
    public void appendSentences(List<SentenceItem> items) {
        // This ends the load-more indicator. An empty page removes the load listener, so paging
        // stops until showSentences sets one again.
        pullDownListView.setLoading(false);
        if (items.size() == 0) {
            pullDownListView.setOnLoadListener(null);
        }
        for (int i = 0; i < items.size(); i++) {
            adapter.add(items.get(i));
        }
    }

    @Override
    public void updateProgress(int totalTime, int playTime) {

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
}
