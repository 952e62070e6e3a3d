/*
 * Shows a paged list of comments for one data item, identified by the "dataId" extra, and lets a
 * logged-in user post a new comment. initViews builds the presenter and wires the input box, reply
 * button and pull-to-refresh list, and initListeners starts the first load, which refresh and tip
 * taps also reuse. The presenter reports back through showComments for a first page, which
 * replaces the adapter, and appendComments for later pages, which add to it. It also calls
 * onCommentSent, which puts a locally built item at the top, and showError. A trimmed length of 5
 * to 500 characters decides both the reply button's colour and whether a comment is sent.
 */
package com.fensano.chinese.expand.comments;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fensano.chinese.AppUtils;
import com.fensano.chinese.R;
import com.fensano.chinese.UserSession;
import com.fensano.chinese.expand.comments.model.ExpandCommentsItem;
import com.fensano.chinese.expand.comments.model.CommentsPresenter;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.KeyboardUtils;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.RecyclerViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpandCommentsActivity extends BaseActivity<CommentsPresenter> implements CommentsView {

    /**
     * The "dataId" key must match the one read in initViews. A missing or empty id makes
     * initListeners do nothing.
     */
    public static Intent createIntent(Context context, String dataId) {
        Intent intent = new Intent(context, ExpandCommentsActivity.class);
        intent.putExtra("dataId", dataId);
        return intent;
    }

    private MRecyclerView recyclerView;
    private CommentsAdapter commentsAdapter;
    protected View replyButton;
    private String dataId;
    protected EditText commentEditText;
    // Sends the comment on the IME send action or an Enter key press.
    private TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        // The event is null when the action comes from an IME action rather than a key press, so
        // the null check must come before reading its key code.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyboardUtils.hideSoftInput(commentEditText);
            sendComment();
        }
        // Returning true consumes every editor action, including ones that do not send.
        return true;
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_expand_comments;
    }

    @Override
    protected int getTitleResId() {
        return R.string.pinglun;
    }

    @Override
    protected void initViews() {
        // The presenter must exist before initListeners or any list callback runs, because all of
        // them call into it.
        presenter = new CommentsPresenter(this, 10);
        dataId = getIntent().getStringExtra("dataId");
        commentEditText = (EditText) findView(R.id.textComments);
        commentEditText.addTextChangedListener(new CommentLengthWatcher());
        commentEditText.setOnEditorActionListener(editorActionListener);
        replyButton = findView(R.id.buttonCommentsReply);
        replyButton.setOnClickListener(this);

        recyclerView = (MRecyclerView) findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        // Refresh and a tap on a tip both reload from the first page through initListeners.
        // Load-more asks the presenter for the following page of the same dataId.
        recyclerView.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {
                initListeners();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMoreComments(dataId);
            }

            @Override
            public void onTipsClick(MRecyclerTipsItem item) {
                initListeners();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Without an id nothing is requested and no loading indicator is shown.
        if (!TextUtils.isEmpty(dataId)) {
            showLoading();
            presenter.loadComments(dataId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buttonCommentsReply:
                sendComment();
                break;
        }
    }

    /**
     * Users who are not logged in are sent to login and their typed text is kept. Otherwise the
     * field is cleared before the request, and the new item only appears once onCommentSent is
     * called.
     */
    final void sendComment() {
        if (!AppUtils.isLoggedIn(this)) {
            startLogin("", false);
        } else {
            String comment = commentEditText.getText().toString().trim();
            // The bounds are inclusive and match CommentLengthWatcher. For example, "  hi  " trims
            // to 2 characters and is dropped silently, while a 5-character comment is sent.
            if (!TextUtils.isEmpty(comment) && comment.length() >= 5 && comment.length() <= 500) {
                commentEditText.setText("");
                presenter.sendComment(dataId, comment, null);
            }
        }
    }

    @Override
    public void showComments(List<ExpandCommentsItem> list, int pageIndex, int totalPage, int totalCount) {
        hideLoading();
        recyclerView.refreshComplete();
        // An empty first page shows the empty tip and leaves any earlier adapter in place.
        if (list == null || list.isEmpty()) {
            recyclerView.showEmptyTip();
            recyclerView.showNoMore();
            return;
        }
        // For example, pageIndex 1 and totalPage 3 give true, while 3 and 3 give false and show
        // the no-more footer.
        boolean hasMore = totalPage > pageIndex;
        // A new adapter is built on every first-page result, so a refresh discards pages added by
        // appendComments.
        commentsAdapter = new CommentsAdapter(this, list);
        recyclerView.setAdapter(commentsAdapter);
        recyclerView.setHasMore(hasMore);
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        if (!hasMore) {
            recyclerView.showNoMore();
        }
    }

    @Override
    public void appendComments(List<ExpandCommentsItem> list, int pageCurrent, int totalPage, int totalCount) {
        recyclerView.refreshComplete();
        for (int i = 0; i < list.size(); i++) {
            commentsAdapter.addItem(list.get(i));
        }
        boolean hasMore = totalPage > pageCurrent;
        recyclerView.setHasMore(hasMore);
        recyclerView.loadMoreComplete();
        if (!hasMore) {
            recyclerView.showNoMore();
        }
    }

    @Override
    public void onCommentSent(String ret, String content, String date) {
        ExpandCommentsItem item = new ExpandCommentsItem();
        item.setUserNickname(UserSession.getInstance().getNickName());
        item.setContent(content);
        Date d = new Date();
        // The creation time comes from the device clock at the moment of display, not from the
        // server.
        item.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d.getTime()));
        // With no adapter yet, for example after an empty or failed first load, a one-item list is
        // built and marked as having no more pages. Otherwise the item is inserted at position 0
        // so it shows first.
        if (commentsAdapter == null) {
            List<ExpandCommentsItem> list = new ArrayList<>();
            list.add(item);
            commentsAdapter = new CommentsAdapter(this, list);
            recyclerView.setAdapter(commentsAdapter);
            recyclerView.showNoMore();
        } else {
            commentsAdapter.insertItem(0, item);
        }
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        hideLoading();
        recyclerView.refreshComplete();
        recyclerView.showNoMore();
        // An error id of 0 shows the no-network tip, and any other id shows the generic error tip.
        if (errorItem.getId() == 0) {
            recyclerView.showNoNetworkTip();
        } else {
            recyclerView.showErrorTip();
        }
    }

    /**
     * Only recolours the reply button, grey when the trimmed text is outside 5 to 500 characters
     * and primary otherwise. sendComment checks the length again, so this watcher never blocks a
     * send.
     */
    protected class CommentLengthWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String comment = s.toString().trim();
            if (TextUtils.isEmpty(comment) || comment.length() < 5 || comment.length() > 500) {
                replyButton.setBackgroundResource(R.drawable.shape_btn_gray2_corner_5);
            } else {
                replyButton.setBackgroundResource(R.drawable.shape_btn_primary_corner_5);
            }
        }

        @Override
        public void afterTextChanged(Editable e) {
        }
    }

}
