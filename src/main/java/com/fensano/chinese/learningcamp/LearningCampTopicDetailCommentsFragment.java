/*
 * Lists, pages and posts comments for one topic, acting as the CommentsView that CommentsPresenter
 * reports back to. Lazy loading, pull-to-refresh and a tap on the tips item all go through
 * refreshComments, which asks the presenter for the topic's comments. showComments replaces the
 * adapter with the results, while appendComments adds results to the existing adapter. Sending
 * requires login and a trimmed length of 5 to 500 characters. It clears the input box, then asks
 * the presenter to post, and onCommentSent puts a locally built item at the top of the list. The
 * text watcher applies the same length rule to colour the reply label.
 */
package com.fensano.chinese.learningcamp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fensano.chinese.AppUtils;
import com.fensano.chinese.R;
import com.fensano.chinese.UserSession;
import com.fensano.chinese.expand.comments.CommentsAdapter;
import com.fensano.chinese.expand.comments.CommentsView;
import com.fensano.chinese.expand.comments.model.ExpandCommentsItem;
import com.fensano.chinese.expand.comments.model.CommentsPresenter;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.DisplayUtils;
import com.fensano.chinese.framework.utils.LoginChecker;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.RecyclerViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LearningCampTopicDetailCommentsFragment extends BaseFragment<CommentsPresenter> implements CommentsView {

    private MRecyclerView recyclerView;
    private CommentsAdapter commentAdapter;

    EditText commentEdit;
    private TextView replyText;
    private View replyButton;

    private String groupId;
    private String topicId;

    /**
     * The ids are stored as fields on this new instance and in its arguments, so a recreated
     * instance gets them back. getTopicId() is what every presenter call sends.
     */
    public static Fragment newInstance(String groupId, String topicId) {
        LearningCampTopicDetailCommentsFragment fragment = new LearningCampTopicDetailCommentsFragment();
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putString("topicId", topicId);
        fragment.setArguments(args);
        fragment.setGroupId(groupId);
        fragment.setTopicId(topicId);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learning_camp_topic_detail_comment;
    }

    @Override
    protected void initView(View view) {
        // The presenter is created here; refreshComments and the load-more callback both call it.
        presenter = new CommentsPresenter(this);
        recyclerView = (MRecyclerView) findCachedView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setRecyclerViewListener(new RecyclerViewListener() {

            @Override
            public void onRefresh() {
                refreshComments();
            }

            @Override
            public void onLoadMore() {
                // Only the topic id is passed.
                presenter.loadMoreComments(getTopicId());
            }

            @Override
            public void onTipsClick(MRecyclerTipsItem tipsItem) {
                refreshComments();
            }
        });

        commentEdit = (EditText) findCachedView(R.id.textComment);
        commentEdit.addTextChangedListener(new CommentTextWatcher());
        commentEdit.setOnEditorActionListener(editorListener);
        replyButton = findCachedView(R.id.buttonReply);
        replyButton.setOnClickListener(this);
        replyText = (TextView) findCachedView(R.id.textReply);
    }

    @Override
    protected void onLazyLoad() {
        refreshComments();
    }

    private void refreshComments() {
        // The refresh indicator started here is ended by showComments or showError.
        recyclerView.startRefresh();
        presenter.loadComments(getTopicId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case  R.id.buttonReply:
                sendComment();
                break;
            default:
                break;
        }
    }

    /**
     * If the user is not logged in, this starts login and returns without touching the text. A
     * trimmed text under 5 or over 500 characters is ignored and left in the box: "hi" (2
     * characters) does nothing, while "hello" (5) is sent. The box is cleared before the request
     * is made, so the text is gone whatever the outcome.
     */
    final void sendComment() {
        if (!AppUtils.isLoggedIn(context)) {
            LoginChecker.login(context, "", false);
            return;
        }
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content) || content.length() < 5 || content.length() > 500) {
            return;
        }
        commentEdit.setText("");
        presenter.sendComment(getTopicId(), content, null);
    }

    @Override
    public void showComments(List<ExpandCommentsItem> commentsItems, int page, int totalPages, int total) {
        // With an empty result, the empty view is shown only if nothing is already listed, so
        // existing comments stay visible. The refresh indicator is still ended.
        if (commentsItems == null || commentsItems.isEmpty()) {
            if (commentAdapter == null || commentAdapter.getDataList().size() <= 0) {
                recyclerView.showEmptyView();
            }
            recyclerView.refreshComplete();
            return;
        }
        // A new adapter is built on every call, replacing everything listed before, including
        // comments added locally by onCommentSent.
        commentAdapter = new CommentsAdapter(context, commentsItems);
        recyclerView.setAdapter(commentAdapter);
        // More pages remain while totalPages is greater than page. For example, page 1 of 3 keeps
        // load-more on, and page 3 of 3 calls setNoMore.
        recyclerView.setHasMore(totalPages > page);
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
        if (totalPages <= page) {
            recyclerView.setNoMore();
        }
    }

    @Override
    public void appendComments(List<ExpandCommentsItem> commentsItems, int page, int totalPages, int total) {
        // Uses commentAdapter without a null check, so it needs an adapter already created by
        // showComments or onCommentSent.
        for (int i = 0; i < commentsItems.size(); i++) {
            commentAdapter.addItem(commentsItems.get(i));
        }
        recyclerView.setHasMore(totalPages > page);
        recyclerView.loadMoreComplete();
        if (totalPages <= page) {
            recyclerView.setNoMore();
        }
    }

    @Override
    public void onCommentSent(String topicId, String content, String commentId) {
        ExpandCommentsItem item = new ExpandCommentsItem();
        item.setUserFace(UserSession.getInstance().getPhoto());
        item.setUserNickname(UserSession.getInstance().getNickName());
        item.setContent(content);
        Date now = new Date();
        // The time comes from the device clock and is formatted with the default time zone and
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        item.setCreateDate(sdf.format(now.getTime()));
        // If nothing has been loaded yet, a one-item list becomes the adapter and the list is
        // marked as having no more pages. Otherwise the new comment is inserted at position 0.
        if (commentAdapter == null) {
            List<ExpandCommentsItem> items = new ArrayList<>();
            items.add(item);
            commentAdapter = new CommentsAdapter(context, items);
            recyclerView.setAdapter(commentAdapter);
            recyclerView.setNoMore();
        } else {
            commentAdapter.insertItem(0, item);
        }
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        // An error id of 0 shows the error tip. Any other id only ends the load-more indicator.
        if (errorItem.getId() == 0) {
            recyclerView.showErrorTip();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    protected class CommentTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Uses the same 5 to 500 trimmed-length rule as sendComment: gray6 when a send would be
         * ignored, white when it would go through.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = s.toString().trim();
            if (TextUtils.isEmpty(content) || content.length() < 5 || content.length() > 500) {
                replyText.setTextColor(ContextCompat.getColor(context, R.color.gray6));
            } else {
                replyText.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Falls back to the "topicId" argument when the field is null, such as on an instance the
     * system recreated without newInstance, and keeps the result in the field.
     */
    public String getTopicId() {
        if (topicId == null && getArguments() != null) {
            topicId = getArguments().getString("topicId");
        }
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * This is a field initializer, so the listener already exists when initView attaches it to
     * commentEdit.
     */
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Sends on the keyboard's send action or a hardware Enter press
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEND
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                DisplayUtils.hideSoftInput(commentEdit);
                sendComment();
            }
            // Returns true for every action, so the editor treats all of them as handled,
            // including those that did not send.
            return true;
        }
    };
}
