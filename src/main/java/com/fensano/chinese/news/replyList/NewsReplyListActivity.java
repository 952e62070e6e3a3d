/*
 * Shows the comments on the news item passed in the intent and lets the user post one. Each
 * request goes through a ReplyListPresenter, which answers through the ReplyListView methods:
 * showReplies replaces the list with page one, appendReplies adds a later page, and
 * onReplySubmitted clears the input and reloads. Pull-down refresh and load-more both wait one
 * second before calling the presenter.
 */
package com.fensano.chinese.news.replyList;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.news.NewsListItem;

import java.util.List;

public class NewsReplyListActivity extends BaseActivity<ReplyListPresenter> implements ReplyListView {

    private NewsListItem newsItem;
    private PullDownListView pullDownListView;
    private ReplyListAdapter adapter;
    private MyRecyclerView recyclerView;
    private EditText replyText;
    private Button submitButton;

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
        // The presenter takes its news id from this item, so the intent must carry a NewsListItem
        // under "item"; with none, the first load calls getId on null.
        newsItem = (NewsListItem) getIntent().getSerializableExtra("item");
        setToolbarTitle(getString(R.string.comment));

        presenter = new ReplyListPresenter(this, newsItem);

        pullDownListView = (PullDownListView) findViewById(R.id.pull_down_view);
        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        showEmptyView(recyclerView, (FrameLayout) findCachedView(R.id.frameLauout));

        pullDownListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, then reloads through initListeners, which makes the model
                // reset its page counter to 1.
                pullDownListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initListeners();
                    }
                }, 1000);
            }
        });

        pullDownListView.setOnLoadListener(new PullDownListView.OnLoadListener() {
            @Override
            public void onLoad() {
                pullDownListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for the next page; its items arrive in appendReplies.
                        presenter.loadMoreReplies();
                    }
                }, 1000);
            }
        });

        replyText = (EditText) findViewById(R.id.news_reply_text);
        submitButton = (Button) findViewById(R.id.news_reply_btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = replyText.getText().toString();
                // The presenter refuses empty text and encodes emoji before sending; the user id
                // comes from SessionCache.
                presenter.submitReply(SessionCache.getUid(),content);
            }
        });

        showLoading();
    }

    @Override
    protected void initListeners() {
        // Also used by refresh and after a submitted comment, so every call restarts at page one
        // and its result goes to showReplies.
        presenter.loadReplies();
    }

    @Override
    public void onReplySubmitted() {
        replyText.setText("");
        CommonUtils.showToast(this, getString(R.string.commitSuccess));
        // Reloads from page one so the new comment shows; the list is rebuilt, not appended to.
        initListeners();
    }

    @Override
    public void showReplies(List<NewsReplyItem> list) {
        pullDownListView.setRefreshing(false);
        pullDownListView.setLoading(false);
        // Each first-page result gets a new adapter, replacing the old list; appendReplies adds to
        // whichever adapter is current.
        adapter = new ReplyListAdapter(this, list);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(replyText.getWindowToken(), 0); //强制隐藏键盘
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void appendReplies(List<NewsReplyItem> list) {
        pullDownListView.setLoading(false);
        // Before any first page has been shown there is no adapter, and the page is dropped.
        if (adapter != null) {
            for (int i = 0; i < list.size(); i++) {
                // Each item goes at the current end: 20 new items after 20 rows land at positions
                // 20 to 39.
                adapter.insert(adapter.getItemCount(), list.get(i));
            }
        }
    }

}
