/*
 * Base activity for detail screens that show a collapsible introduction above a paged comment list
 * with an input box. Subclasses call initIntroView, initCommentsView and setExpandable, and supply
 * the target id and the collapsed and expanded heights. CommentsPresenter calls back into
 * showComments, appendComments, onCommentSent and showError. The intro height is animated through
 * HeightAnimatorListener. Comment paging is driven both by the list's load-more callback and by
 * ScrollChangeListener, which share the loadingMore and hasMore flags.
 */
package com.fensano.chinese.expand;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.expand.comments.CommentsAdapter;
import com.fensano.chinese.expand.comments.CommentsView;
import com.fensano.chinese.expand.comments.model.CommentsPresenter;
import com.fensano.chinese.expand.comments.model.ExpandCommentsItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.RecyclerViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 带可展开简介和评论列表的页面基类
 */
public abstract class ExpandBaseActivity<T extends ModelViewHolder> extends BaseActivity<ModelViewHolder> implements CommentsView {
    /**
     * expanded tracks the intro state toggled in onClick. loadingMore and hasMore gate
     * ScrollChangeListener, so a bottom scroll starts a load only while more pages exist and none
     * is in flight.
     */
    protected boolean expanded = false;
    protected boolean loadingMore = false;
    protected boolean hasMore = false;

    // 简介布局
    protected NestedScrollView scrollView;  // 滑动控件
    protected ExpandableTextView introView;    // 简介折叠文本框
    protected ImageView expandButton;   // 展开/收起按钮
    protected TextView episodeCountText; // 集数文案
    protected View itemContainer;   // 简介文本内容区布局

    // 评论布局
    protected TextView commentsTitle; // 评论标题
    protected MRecyclerView commentsRecycler; // 评论列表
    protected EditText commentInput;   // 输入框
    protected TextView replyText;   // 回复文案
    protected View replyButton; // 回复按钮

    protected CommentsPresenter commentsModel;  // 评论相关MVP
    protected CommentsAdapter commentsAdapter; // 评论列表适配器

    protected void initIntroView() {
        scrollView = findCachedView(R.id.viewScroll);
        scrollView.setOnScrollChangeListener(scrollListener);
        introView = findCachedView(R.id.textIntroduction);
        episodeCountText = findCachedView(R.id.textEpisodeCount);
    }

    protected void initCommentsView() {
        commentsModel = new CommentsPresenter(this);

        commentsTitle = findCachedView(R.id.textCommentsTitle);
        // The title starts at zero until a loaded page or a sent comment sets the count.
        commentsTitle.setText(String.format(getString(R.string.expandCommentsCountTitle), 0));

        // 输入框
        commentInput = findCachedView(R.id.textComments);
        commentInput.addTextChangedListener(new ReplyTextWatcher());
        // The editor listener submits on send or Enter, taking the same path as the reply button.
        commentInput.setOnEditorActionListener(editorActionListener);

        // 回复按钮
        replyButton = findCachedView(R.id.buttonCommentsReply);
        replyButton.setOnClickListener(this);
        replyText = findCachedView(R.id.textReply);

        // 评论列表
        commentsRecycler = findCachedView(R.id.commentsRecyclerview);
        commentsRecycler.setLoadingMoreEnabled(true);
        // With nested scrolling off, the list scrolls along with the outer NestedScrollView, whose
        // bottom ScrollChangeListener detects.
        commentsRecycler.setNestedScrollingEnabled(false);
        commentsRecycler.setLayoutManager(new LinearLayoutManager(this));
        commentsRecycler.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {
                reloadComments();
            }

            @Override
            public void onLoadMore() {
                loadMoreComments();
            }

            @Override
            public void onTipsClick(MRecyclerTipsItem item) {
                reloadComments();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.buttonCommentsReply:
                submitComment();
                break;
            case R.id.buttonItemExpand:
                // The animation is given the negated state before the flag flips, so expanded
                // always matches the target of the last animation started.
                animateExpand(!expanded);
                expanded = !expanded;
                break;
        }
    }

    /**
     * Binds the expand button and sets the intro to its collapsed height. If shouldStartExpanded
     * returns true, the intro expands after 50 ms.
     */
    public void setExpandable(boolean visible) {
        expandButton = findCachedView(R.id.buttonItemExpand);
        expandButton.setOnClickListener(this);
        expandButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        itemContainer = findCachedView(R.id.itemContainer);
        ViewGroup.LayoutParams params = itemContainer.getLayoutParams();
        params.height = getCollapsedHeight();
        itemContainer.setLayoutParams(params);
        if (shouldStartExpanded()) {
            new Handler().postDelayed(ExpandRunnable.create(this), 50);
        }
    }

    protected void animateExpand(final boolean expand) {
        // Starts from the container's current layout height rather than from the opposite fixed
        // height.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(itemContainer.getLayoutParams().height,
                (expand ? getExpandedHeight() : getCollapsedHeight()));
        valueAnimator.addUpdateListener(HeightAnimatorListener.create(this));
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The icon changes only when the animation ends.
                expandButton.setImageResource(expand ? getExpandIconRes() : getCollapseIconRes());
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }

    protected boolean shouldStartExpanded() {
        return false;
    }

    protected void loadMoreComments() {
        // The footer and loading state are set before the request, and updateCommentsCount clears
        // loadingMore when the page arrives.
        loadingMore = true;
        commentsRecycler.setFooterVisible(true);
        commentsRecycler.startLoadingMore();
        commentsModel.loadMoreComments(getTargetId());
    }

    protected void reloadComments() {
        commentsRecycler.showLoadingTip();
        commentsModel.loadComments(getTargetId());
    }

    @Override
    public void showComments(List<ExpandCommentsItem> list, int currentPage, int totalPage, int totalCount) {
        // An empty page shows the empty tip and leaves the adapter, title and paging flags
        // unchanged.
        if (list == null || list.isEmpty()) {
            commentsRecycler.showEmptyTip();
            return;
        }

        // A new adapter replaces any earlier one, so a reload drops comments that were appended
        // before.
        commentsAdapter = new CommentsAdapter(this, list);
        commentsRecycler.setAdapter(commentsAdapter);
        commentsRecycler.setFooterVisible(false);

        updateCommentsCount(currentPage, totalPage, totalCount);
    }

    @Override
    public void appendComments(List<ExpandCommentsItem> list, int currentPage, int totalPage, int totalCount) {
        // Requires showComments or onCommentSent to have created commentsAdapter first.
        for (int i = 0; i < list.size(); ++i) {
            commentsAdapter.addItem(list.get(i));
        }

        updateCommentsCount(currentPage, totalPage, totalCount);
    }

    @Override
    public void onCommentSent(String targetId, String content, String extra) {
        // 评论提交成功，及时添加到列表
        ExpandCommentsItem comment = new ExpandCommentsItem();
        comment.setUserNickname(SessionCache.getUser().getNickName());
        comment.setContent(content);
        Date date = new Date();
        comment.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date.getTime()));
        // With no adapter yet, the sent comment becomes a one-item list and paging is closed with
        // setNoMore.
        if (commentsAdapter == null) {
            List<ExpandCommentsItem> listData = new ArrayList<>();
            listData.add(comment);
            commentsAdapter = new CommentsAdapter(this, listData);
            commentsRecycler.setAdapter(commentsAdapter);
            commentsRecycler.setNoMore();
        } else {
            commentsAdapter.insertItem(0, comment);
        }

        // This count is the adapter's item count, not a server total: for example, 20 loaded
        // comments plus the new one shows 21.
        commentsTitle.setText(String.format(getString(R.string.expandCommentsCountTitle), commentsAdapter.getItemCount()));
    }

    protected void updateCommentsCount(int currentPage, int totalPage, int totalCount) {
        loadingMore = false;
        // For example, page 2 of 3 leaves hasMore true, while page 3 of 3 sets it false and tells
        // the list there is no more.
        hasMore = totalPage > currentPage;
        if (totalPage <= currentPage) {
            commentsRecycler.setNoMore();
        }

        commentsTitle.setText(String.format(getString(R.string.expandCommentsCountTitle), totalCount));
    }

    @Override
    public void showError(HttpErrorItem item) {
        // Id 0 shows the no-network tip; any other id shows the generic error tip.
        if (item.getId() == 0) {
            commentsRecycler.showNoNetworkTip();
            return;
        }

        commentsRecycler.showErrorTip();
    }

    protected void submitComment() {
        // A user who is not logged in is sent to login, and nothing is sent.
        if (!AppHelper.isLoggedIn(this)) {
            startLogin("", false);
            return;
        }

        String input = commentInput.getText().toString().trim();
        // The trimmed text must be 5 to 500 characters long. Other input stays in the box and is
        // not sent.
        if (TextUtils.isEmpty(input) || (input.length() < 5 || input.length() > 500)) {
            return;
        }

        commentInput.setText("");
        commentsModel.sendComment(getTargetId(), input, null);
    }

    protected class ReplyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String input = charSequence.toString().trim();
            // Uses the same 5 to 500 rule as submitComment: the reply label turns gray when
            // sending would be ignored and white when it would go through.
            if (TextUtils.isEmpty(input) || (input.length() < 5 || input.length() > 500)) {
                replyText.setTextColor(ContextCompat.getColor(ExpandBaseActivity.this, R.color.textGray));
                return;
            }

            replyText.setTextColor(ContextCompat.getColor(ExpandBaseActivity.this, R.color.white));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Both listeners are built in field initializers, before any view exists. They only keep the
     * activity and read its fields when events arrive.
     */
    private TextView.OnEditorActionListener editorActionListener = EditorActionListener.create(this);
    protected NestedScrollView.OnScrollChangeListener scrollListener = ScrollChangeListener.create(this);

    protected BroadcastReceiver loginReceiver;
    protected void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter("BroadCast_LoginSuccess");
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("BroadCast_LoginSuccess".equals(intent.getAction())) {
                    onLoginSuccess();
                }
            }
        };
        registerReceiver(loginReceiver, filter);
    }

    protected void onLoginSuccess() {
        initListeners();
    }

    @Override
    protected boolean needsUserPointReceiver() {
        return true;
    }

    protected int getCollapseIconRes() {
        return R.drawable.icon_expand_arrow_down;
    }

    protected int getExpandIconRes() {
        return R.drawable.icon_expand_arrow_up;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only if registerLoginReceiver was called, hence the null check.
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }

    /***
     * 显示集数
     * @param count 集数
     */
    protected void showEpisodeCount(int count) {
        // The label exists only after initIntroView has bound it.
        if (episodeCountText != null) {
            episodeCountText.setText(String.format(getString(R.string.expandEpisodeCountFormatter), count));
        }
    }

    /**
     * The target id is passed with every comment load, load-more and send.
     */
    protected abstract String getTargetId();
    protected abstract String getTargetType();
    /**
     * These are the layout heights the intro container gets when collapsed and is animated to when
     * expanded.
     */
    protected abstract int getCollapsedHeight();
    protected abstract int getExpandedHeight();
}
