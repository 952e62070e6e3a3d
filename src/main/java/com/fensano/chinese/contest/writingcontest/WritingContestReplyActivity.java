/*
 * Lists the comments on one contest entry, identified by grade id and the poster's user id, and
 * lets the user add one. ReplyListPresenter does the loading and submitting and reports back
 * through the ReplyListView callbacks. showReplies rebuilds the list from the first page, and
 * appendReplies adds later pages. Pull-to-refresh and a successful submit both reload the first
 * page through initListeners. Paging by pull-up is enabled only when the first page is full, and
 * it is switched off again when a later page comes back empty.
 */
package com.fensano.chinese.contest.writingcontest;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fensano.chinese.R;
import com.fensano.chinese.contest.adapter.NewsReplyAdapter;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.news.replyList.NewsReplyItem;
import com.fensano.chinese.news.replyList.ReplyListPresenter;
import com.fensano.chinese.news.replyList.ReplyListView;

import java.util.List;

/**
 * 作品评论列表
 */
public class WritingContestReplyActivity extends BaseActivity<ReplyListPresenter> implements ReplyListView {
    private PullDownListView pullDownListView;
    private NewsReplyAdapter replyAdapter;
    private MyRecyclerView recyclerView;
    private EditText replyEditText;
    private Button submitButton;
    private String puserId;
    private String gradeId;

    public static Intent createIntent(Context context, String gradeId, String puserId) {
        Intent intent = new Intent(context, WritingContestReplyActivity.class);
        intent.putExtra("puserId", puserId);
        intent.putExtra("gradeId", gradeId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_news_reply_list;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        Intent data = super.getIntent();
        puserId = data.getStringExtra("puserId");
        gradeId = data.getStringExtra("gradeId");
        setToolbarTitle("评论");

        // The presenter is created here with the ids from the intent, and initListeners calls it.
        // It must exist before the first load.
        this.presenter = new ReplyListPresenter(this, puserId, gradeId);
        pullDownListView = (PullDownListView) findViewById(R.id.pull_down_view);
        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        showEmptyView(recyclerView, (FrameLayout) findCachedView(R.id.frameLauout));
        pullDownListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs after a fixed delay of 1000 ms. It refetches the first page
                // rather than merging new items.
                pullDownListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initListeners();
                    }
                }, 1000L);
            }
        });
        replyEditText = (EditText) findViewById(R.id.news_reply_text);
        submitButton = (Button) findViewById(R.id.news_reply_btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = replyEditText.getText().toString();
                // The text is passed on as typed, with no check here for empty input.
                presenter.submitEvaluation(puserId, gradeId, content);
            }
        });
        showLoading();
    }

    @Override
    protected void initListeners() {
        presenter.loadEvaluations();
    }

    @Override
    public void onReplySubmitted() {
        replyEditText.setText("");
        CommonUtils.showToastIfNotEmpty(this,"提交成功");
        // Reloads the whole list so the new reply shows up. The list is rebuilt through
        // showReplies.
        initListeners();
    }

    @Override
    public void showReplies(List<NewsReplyItem> items) {
        pullDownListView.setRefreshing(false);
        pullDownListView.setLoading(false);
        // A fresh adapter is built on every first-page load, so a refresh replaces the old items
        // instead of adding to them.
        replyAdapter = new NewsReplyAdapter(this, items);
        replyAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping any reply closes the keyboard opened for the reply box.
                InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
            }
        });
        recyclerView.setAdapter(replyAdapter);
        // 20 items are treated as a full page. A shorter first page means there is nothing more,
        // so no load-more listener is attached.
        if (items != null && items.size() >= 20) {
            pullDownListView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    pullDownListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadMoreEvaluations();
                        }
                    }, 1000L);
                }
            });
        }
    }

    @Override
    public void appendReplies(List<NewsReplyItem> items) {
        pullDownListView.setLoading(false);
        if (replyAdapter != null && items != null && items.size() > 0) {
            // Each item is inserted at the current end, keeping server order after the existing
            // rows.
            for (int i = 0; i < items.size(); i++)
                replyAdapter.insert(replyAdapter.getItemCount(), items.get(i));
        } else {
            // A null or empty page, or a missing adapter, is taken as the end of the list. Paging
            // is switched off and the user is told everything has been loaded.
            pullDownListView.setOnLoadListener(null);
            CommonUtils.showToastIfNotEmpty(this,"已加载全部内容~");
        }
    }
}
