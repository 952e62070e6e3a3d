/*
 * Shows the writing-contest entries for one grade as a pull-to-refresh, pageable list and lets the
 * viewer like, search, share, join and open single entries. The presenter loads data into
 * onWritingLoaded, which rebuilds the adapter each time, and onListLoaded, which appends later
 * pages to it. Likes are counted locally at once and mirrored between row 0 and the current user's
 * row. A RECEIVER_REFRESH broadcast from the photo screen applies the same local update. On first
 * use, a chain of guide overlays points out the share, search and view-entry controls.
 */
package com.fensano.chinese.contest.writingcontest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.ShareDialog;
import com.fensano.chinese.contest.adapter.WritingContestUserAdapter;
import com.fensano.chinese.contest.module.bean.WritingContestUserItem;
import com.fensano.chinese.contest.presenter.WritingContestPresenter;
import com.fensano.chinese.contest.view.WritingContestView;
import com.fensano.chinese.dubbing.DubbingContactInfoDialog;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.GuideView;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WritingContestUserLiseActivity extends BaseActivity<WritingContestPresenter> implements WritingContestView {
    private PullDownListView listView;
    private WritingContestUserAdapter.OnItemActionListener itemListener;
    private MyRecyclerView recyclerView;
    private WritingContestUserAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The current user's own entry from the last load. onShare reads its image and name, and
     * submitPhoto passes it to the submit screen.
     */
    private WritingContestUserItem userItem;
    private String gradeId;
    private BroadcastReceiver likeReceiver;
    /**
     * Submit permission from the last load, passed on unchanged by submitPhoto.
     */
    private boolean canSubmit;
    private View rankImageView;
    private String title;
    private ShareDialog shareDialog;
    private GuideView shareGuide;
    private GuideView searchGuide;
    private View searchView;
    private GuideView checkWorksGuide;
    /**
     * The last search text. Refresh, paging and rebuilt adapters reuse it, so the filter stays
     * after a reload.
     */
    private String searchQuery = "";
    /**
     * Maps a row position to the item whose like request is still pending. onEvaluateFailed takes
     * the entry out to undo the local change.
     */
    private final Map<Integer, WritingContestUserItem> pendingLikes = new HashMap<>();

    /**
     * Both extras are read back in initListeners. A caller that omits them leaves gradeId and
     * title null for every later request.
     */
    public static Intent newIntent(Context context, String gradeId, String title) {
        Intent intent = new Intent(context, WritingContestUserLiseActivity.class);
        intent.putExtra("gradeId", gradeId);
        intent.putExtra("title", title);
        return intent;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_contest_user_list;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("湘少杯小学生书写比赛");
        getButton(R.id.btn_join).setOnClickListener(this);
        listView = (PullDownListView) findViewById(R.id.pull_down_view);
        recyclerView = getRecyclerView(R.id.recyclerview);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged redraws a row in place instead of cross-fading
        // it after each like.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        // The presenter is created here because initListeners calls reload on it straight away.
        presenter = new WritingContestPresenter(this);
        // Position 0 and the current user's position show the same entry, so a like is mirrored to both
        likeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The position is the list position that the photo screen was opened with in
                // onItemClick.
                int position = intent.getIntExtra("position", -1);
                WritingContestUserItem itemUser = adapter.getUser(position);
                // The count is raised only when the row is not yet liked. A like already counted
                // by onLike is therefore not counted a second time when the broadcast arrives.
                if (itemUser != null) {
                    if (!itemUser.isLike()) {
                        itemUser.setLikesTimes(itemUser.getLikesTimes() + 1);
                        itemUser.setLike(true);
                        adapter.setUser(position, itemUser);
                        adapter.notifyItemChanged(position);
                    }
                }
                int currentUserPosition = adapter.getCurrentUserPosition();
                if (position == 0) {
                    WritingContestUserItem selfUser = adapter.getUser(currentUserPosition);
                    if (selfUser != null) {
                        if (!selfUser.isLike()) {
                            selfUser.setLikesTimes(selfUser.getLikesTimes() + 1);
                            selfUser.setLike(true);
                            adapter.setUser(currentUserPosition, selfUser);
                            adapter.notifyItemChanged(currentUserPosition);
                        }
                    }
                }
                if (position == currentUserPosition) {
                    WritingContestUserItem selfUser = adapter.getUser(0);
                    if (selfUser != null) {
                        if (!selfUser.isLike()) {
                            selfUser.setLikesTimes(selfUser.getLikesTimes() + 1);
                            selfUser.setLike(true);
                            adapter.setUser(0, selfUser);
                            adapter.notifyItemChanged(0);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_REFRESH");
        // Registered for the activity's lifetime and unregistered in onDestroy.
        registerReceiver(likeReceiver, filter);
    }

    @Override
    protected void initListeners() {
        // The first load passes an empty query, which is the same value searchQuery starts with.
        gradeId = getIntent().getStringExtra("gradeId");
        title = getIntent().getStringExtra("title");
        showLoading();
        presenter.reload(gradeId, "");
        itemListener = new WritingContestUserAdapter.OnItemActionListener() {
            @Override
            public void onLike(int position) {
                WritingContestUserItem user = adapter.getUser(position);
                if (user != null) {
                    if (!user.isLike()) {
                        // The server call is made only for a row not yet liked. The count and flag
                        // are then raised locally without waiting for the reply; onEvaluateFailed undoes
                        // them.
                        presenter.evaluateWriting(position, user.getUserId(), gradeId);
                        // The same item object is kept, so onEvaluateFailed can check by reference
                        // that the row still holds it.
                        pendingLikes.put(position, user);
                        user.setLikesTimes(user.getLikesTimes() + 1);
                        user.setLike(true);
                        adapter.setUser(position, user);
                        adapter.notifyItemChanged(position);
                    }
                }
                // The mirrored copy is changed locally only. No second server call is made for it.
                int currentUserPosition = adapter.getCurrentUserPosition();
                if (position == 0) {
                    WritingContestUserItem selfUser = adapter.getUser(currentUserPosition);
                    if (selfUser != null) {
                        if (!selfUser.isLike()) {
                            selfUser.setLikesTimes(selfUser.getLikesTimes() + 1);
                            selfUser.setLike(true);
                            adapter.setUser(currentUserPosition, selfUser);
                            adapter.notifyItemChanged(currentUserPosition);
                        }
                    }
                }
                if (position == currentUserPosition) {
                    WritingContestUserItem selfUser = adapter.getUser(0);
                    if (selfUser != null) {
                        if (!selfUser.isLike()) {
                            selfUser.setLikesTimes(selfUser.getLikesTimes() + 1);
                            selfUser.setLike(true);
                            adapter.setUser(0, selfUser);
                            adapter.notifyItemChanged(0);
                        }
                    }
                }
            }

            @Override
            public void onItemClick(int position) {
                WritingContestUserItem user = adapter.getUser(position);
                // The photo screen gets the row's position, like flag and count. A like made there
                // comes back as the RECEIVER_REFRESH broadcast for that position.
                Intent intent = WritingPhotoShowActivity.newIntent(WritingContestUserLiseActivity.this, user.getGradeId(), user.getUserId(), user.getUserName(), position, user.isLike(), user.getLikesTimes());
                // Request code 0 is shared with submitPhoto. onActivityResult tells them apart
                // only by resultCode.
                startActivityForResult(intent, 0);
            }

            @Override
            public void onShare() {
                // The page link carries the own entry's image file and "name (title)". That text
                // is URL-encoded twice before it goes into the format string. userItem must
                // therefore already be set by onWritingLoaded.
                shareDialog = ShareDialog.newInstance("湘少杯·小学生英语书写大赛",
                        "参赛人：" + SessionCache.getUser().getName() + "\n快来为我点赞吧！",
                        String.format("http://res.contest.example//writing.html?img=%1$s&name=%2$s",
                                userItem.getImageFile(), CommonUtils.urlEncode(CommonUtils.urlEncode(userItem.getUserName() + "（" + title + "）"))),
                        "", new IUiListener() {
                            @Override
                            public void onError(UiError uiError) {

                            }

                            @Override
                            public void onComplete(Object o) {
                                // After a completed share a submitWriting request is sent with the
                                // session uid as content and gradeId as the contest id.
                                presenter.submitWriting(SessionCache.getUid(), gradeId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                shareDialog.showFragment(WritingContestUserLiseActivity.this, shareDialog);
            }

            @Override
            public void onSearch(String query) {
                // Stored before reloading, so a later refresh or next-page load keeps this filter.
                searchQuery = query;
                presenter.reload(gradeId, searchQuery);
            }
        };
        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is delayed 500 ms and skipped if the activity is finishing by then.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!WritingContestUserLiseActivity.this.isFinishing()) {
                            presenter.reload(gradeId, searchQuery);
                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_join:
                // Opens the contact-info dialog for this grade, with the extra argument 1.
                DubbingContactInfoDialog.showWithGrade(this, gradeId, 1);
                break;
        }
    }

    @Override
    public void onEvaluated(int position) {

    }

    @Override
    public void onEvaluateFailed(int pos) {
        // The pending entry is always removed, even when the rollback below is then skipped.
        WritingContestUserItem itemUser = pendingLikes.remove(pos);
        // The rollback is skipped when no like was pending for pos, when pos is past the end, or
        // when the row now holds a different object, for example after the adapter was rebuilt.
        if (itemUser == null || pos >= adapter.getItemCount() || adapter.getUser(pos) != itemUser) {
            return;
        }
        // Reverses onLike step by step. The mirrored row is lowered only if it still shows as
        // liked, so an unliked mirror is not taken below its count.
        itemUser.setLikesTimes(itemUser.getLikesTimes() - 1);
        itemUser.setLike(false);
        adapter.setUser(pos, itemUser);
        adapter.notifyItemChanged(pos);
        int currentUserPosition = adapter.getCurrentUserPosition();
        if (pos == 0) {
            WritingContestUserItem selfUser = adapter.getUser(currentUserPosition);
            if (selfUser != null) {
                if (selfUser.isLike()) {
                    selfUser.setLikesTimes(selfUser.getLikesTimes() - 1);
                    selfUser.setLike(false);
                    adapter.setUser(currentUserPosition, selfUser);
                    adapter.notifyItemChanged(currentUserPosition);
                }
            }

        }
        if (pos == currentUserPosition) {
            WritingContestUserItem selfUser = adapter.getUser(0);
            if (selfUser != null) {
                if (selfUser.isLike()) {
                    selfUser.setLikesTimes(selfUser.getLikesTimes() - 1);
                    selfUser.setLike(false);
                    adapter.setUser(0, selfUser);
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    @Override
    public void onWritingLoaded(WritingContestUserItem user, int total, List<WritingContestUserItem> mList, boolean canSubmit) {
        // Both the first-load spinner and the pull-to-refresh indicator are cleared, because this
        // method answers both reload paths.
        hideLoading();
        listView.setRefreshing(false);
        List<WritingContestUserItem> writingList;
        if (mList == null || mList.size() == 0) {
            // An empty or null result gives an empty adapter. Removing the load listener stops
            // further paging.
            writingList = new ArrayList<>();
            listView.setOnLoadListener(null);
        } else {
            writingList = mList;
            // A full page of 20 means more entries may follow
            if (mList.size() >= 20) {
                // Paging is installed only after a full page. For example, 20 rows installs the
                // listener, and 19 rows does not add one.
                listView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        // Before the next page is fetched, the list is redrawn and scrolled to its
                        // last row, so the loading footer stays in view.
                        if (adapter != null) {
                            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !recyclerView.isComputingLayout()) {
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                                    }
                                });
                            }
                        }
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!WritingContestUserLiseActivity.this.isFinishing()) {
                                    // Uses the same grade and search text as the current list. The
                                    // presenter answers through onListLoaded.
                                    presenter.loadNextPage(gradeId, searchQuery);
                                }
                            }
                        }, 500);
                    }
                });
            }
        }
        this.userItem = user;
        this.canSubmit = canSubmit;
        // Each load replaces the adapter, so rows from earlier pages are dropped and all positions
        // start again from the new list.
        adapter = new WritingContestUserAdapter(this, writingList, user, total, itemListener, searchQuery);
        recyclerView.setAdapter(adapter);
        // Shows the first-run guides once the rows are laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once this flag is stored, the whole guide block is skipped on every later load,
                // including the search guide branch below.
                if (!CommonUtils.getBoolean(WritingContestUserLiseActivity.this, "WRITING_CONTEST_USER_RANK_IMAGE")) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        // The first view type found on screen decides the guide. Type 0 (rank
                        // image) starts the share guide and marks it shown. Type 1 (search box)
                        // shows only the search guide, and only if that has its own flag unset.
                        if (adapter.getItemViewType(i) == 0) {
                            View view = layoutManager.findViewByPosition(i);
                            if (view != null) {
                                rankImageView = view.findViewById(R.id.dubbing_user_rank_image);
                                CommonUtils.putBoolean(WritingContestUserLiseActivity.this, "WRITING_CONTEST_USER_RANK_IMAGE", true);
                                showShareGuide();
                                break;
                            }
                        } else if (adapter.getItemViewType(i) == 1) {
                            View view = layoutManager.findViewByPosition(i);
                            if (view != null) {
                                searchView = view.findViewById(R.id.dubbing_searchview);
                                if (!CommonUtils.getBoolean(WritingContestUserLiseActivity.this, "WRITING_CONTEST_SEARCH_VIEW")) {
                                    CommonUtils.putBoolean(WritingContestUserLiseActivity.this, "WRITING_CONTEST_SEARCH_VIEW", true);
                                    showSearchGuide();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }, 300);
    }

    /**
     * The share guide is built around rankImageView, which must be found first. Clicking the guide
     * hides it and moves on to the search guide if that was not shown yet.
     */
    private void showShareGuide() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.LEFT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView imgLeft = new ImageView(this);
        imgLeft.setImageResource(R.drawable.arrow);
        // Flipping the arrow on the X axis makes it point the other way vertically toward the
        // target.
        imgLeft.setRotationX(180.0F);
        TextView tvLeft = new TextView(this);
        tvLeft.setText("点击分享");
        tvLeft.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvLeft.setGravity(Gravity.CENTER);
        linearLayout.addView(imgLeft);
        linearLayout.addView(tvLeft);

        shareGuide = GuideView.GuideViewBuilder.newInstance(this)
                .setTargetView(rankImageView)
                .setCustomView(linearLayout)
                .setDirection(GuideView.Direction.RIGHT_BOTTOM)
                .setOffset(AppHelper.dpToPx(this, -20.0F), 0)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))
                .setOnGuideClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onGuideClicked() {
                        shareGuide.hide();
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (adapter.getItemViewType(i) == 1) {
                                View view = layoutManager.findViewByPosition(i);
                                if (view != null) {
                                    searchView = view.findViewById(R.id.dubbing_searchview);
                                    if (!CommonUtils.getBoolean(WritingContestUserLiseActivity.this, "WRITING_CONTEST_SEARCH_VIEW")) {
                                        CommonUtils.putBoolean(WritingContestUserLiseActivity.this, "WRITING_CONTEST_SEARCH_VIEW", true);
                                        showSearchGuide();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }).build();
        shareGuide.show();
    }

    /**
     * Needs searchView set by the caller. Clicking moves on to the check-works guide on the first
     * laid-out row of view type 2.
     */
    private void showSearchGuide() {
        ImageView rightImage = new ImageView(this);
        rightImage.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rightImage.setImageResource(R.drawable.content_search);
        searchGuide = GuideView.GuideViewBuilder.newInstance(this).setTargetView(searchView)
                .setCustomView(rightImage).setDirection(GuideView.Direction.RIGHT).setOffset(0, CommonUtils.dpToPx(this, 20))
                .setShape(GuideView.MyShape.CIRCULAR).setBackgroundColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))
                .setOnGuideClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onGuideClicked() {
                        searchGuide.hide();
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (adapter.getItemViewType(i) == 2) {
                                View view = layoutManager.findViewByPosition(i);
                                if (view != null) {
                                    View headImageView = view.findViewById(R.id.dubbing_user_list_headimg);
                                    // headImageView comes from the first type-2 row that is laid
                                    // out. If none is on screen, the chain ends here.
                                    showCheckWorksGuide(headImageView);
                                    break;
                                }
                            }
                        }
                    }
                }).build();
        searchGuide.show();
    }

    /**
     * The last guide in the chain. Clicking it only hides it.
     */
    private void showCheckWorksGuide(View headImageView) {
        ImageView iv = new ImageView(this);
        iv.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        iv.setImageResource(R.drawable.contest_check_works);
        checkWorksGuide = GuideView.GuideViewBuilder.newInstance(this).setTargetView(headImageView)
                .setCustomView(iv).setDirection(GuideView.Direction.LEFT_BOTTOM).setOffset(CommonUtils.dpToPx(this, -60), CommonUtils.dpToPx(this, -20))
                .setShape(GuideView.MyShape.CIRCULAR).setBackgroundColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))
                .setOnGuideClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onGuideClicked() {
                        checkWorksGuide.hide();
                    }
                }).build();
        checkWorksGuide.show();
    }

    @Override
    public void onListLoaded(List<WritingContestUserItem> datas) {
        // Ends the footer loading state on every reply, whether or not rows came back.
        listView.setLoading(false);
        if (datas.size() > 0) {
            for (WritingContestUserItem item : datas) {
                // Appends to the current adapter, so this expects the adapter built by the last
                // onWritingLoaded.
                adapter.addUser(item);
            }
            adapter.notifyDataSetChanged();
        } else {
            // An empty page means the end of the list. Paging is switched off and a toast says
            // that everything is loaded.
            listView.setOnLoadListener(null);
            CommonUtils.showToastIfNotEmpty(this, "已加载全部内容~");
        }
    }

    @Override
    public void onShareRecorded() {
        // A reply that arrives while the activity is finishing is ignored.
        if (!this.isFinishing()) {
            if (adapter.selfItem != null) {
                // The own entry's share count goes up by one locally and row 0 is redrawn.
                adapter.selfItem.setShareTimes(adapter.selfItem.getShareTimes() + 1);
                adapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * Opens the submit screen with the grade, the own entry and the submit flag from the last
     * load. Before the first load, userItem and canSubmit are still unset.
     */
    public void submitPhoto() {
        Intent intent = WritingContestPhotoSubmitActivity.createIntent(WritingContestUserLiseActivity.this, gradeId, userItem, canSubmit);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 2 from a child screen reloads the list with the current search text.
        // Any other result is passed to the share dialog, if one was opened, so it can finish its
        // share callback.
        switch (resultCode) {
            case 2:
                presenter.reload(gradeId, searchQuery);
                break;
            default:
                if (shareDialog != null) {
                    shareDialog.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (likeReceiver != null) {
            // Balances the registerReceiver call made in initViews.
            unregisterReceiver(likeReceiver);
        }
        super.onDestroy();
    }
}
