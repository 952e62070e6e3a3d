/*
 * Shows the same year-and-month sentence list as a standalone screen with a toolbar title, reusing
 * the fragment's layout but wiring no pull-to-refresh or load-more. initViews seeds the year and
 * month with the current month and shows the loading state. initListeners does the actual load by
 * writing the label and calling presenter.reload, and picking a date in SentenceDateDialog updates
 * the fields and calls initListeners again.
 */
package com.fensano.chinese.main.sentence;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.main.sentence.model.SentenceItem;
import com.fensano.chinese.main.sentence.model.SentencePresenter;
import com.fensano.chinese.main.sentence.model.SentenceView;

import java.util.Calendar;
import java.util.List;

public class SentenceListActivity extends BaseActivity<SentencePresenter> implements SentenceView {

    private TextView dateLabel;
    private MyRecyclerView recyclerView;
    private SentenceAdapter adapter;
    private int year;
    private int month;

    /**
     * Shows the loading state and reruns initListeners, so the list and the label switch to the
     * picked month.
     */
    private SentenceDateDialog.DateSelectListener dateSelectListener = new SentenceDateDialog.DateSelectListener() {
        @Override
        public void onDateSelected(int year, int month) {
            SentenceListActivity.this.year = year;
            SentenceListActivity.this.month = month;
            showLoading();
            initListeners();
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, SentenceListActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        // The layout is shared with SentenceFragment, so the date box, date label and recycler
        // view ids match.
        return R.layout.sentence_fragment;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.dailySentence));
        presenter = new SentencePresenter(this, this);
        findCachedView(R.id.sentence_date_box).setOnClickListener(this);
        dateLabel = getTextView(R.id.sentence_date);
        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        showEmptyView((ViewGroup) recyclerView, (ViewGroup) null);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and adding 1 gives the 1–12 month that the dialog and the
        // format string expect.
        month = calendar.get(Calendar.MONTH) + 1;
        showLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sentence_date_box:
                SentenceDateDialog.show(this, year, month, dateSelectListener);
                break;
        }
    }

    @Override
    protected void initListeners() {
        // The format string receives the year as its first argument and the month as its second.
        dateLabel.setText(String.format(getString(R.string.dailySentenceYearMonthFormat), year, month));
        presenter.reload(year, month);
    }

    @Override
    public void showSentences(List<SentenceItem> items) {
        // A new adapter for each reload replaces the earlier rows. The click listener reads the
        // adapter field, so it follows the latest list.
        adapter = new SentenceAdapter(this, items);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(SentenceActivity.createIntent(SentenceListActivity.this, adapter.getItem(position)));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void appendSentences(List<SentenceItem> items) {
        // Adds the page to the current adapter, so showSentences must have created one first.
        for (int i = 0; i < items.size(); i++) {
            adapter.add(items.get(i));
        }
    }

    @Override
    public void updateProgress(int totalTime, int playTime) {

    }
}
