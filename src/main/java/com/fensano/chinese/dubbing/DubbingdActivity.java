/*
 * Lists the recordings made for one dubbing item and lets the user like, comment on, open, share
 * and filter them. initViews reads the parcelled item and wires the views. initListeners asks the
 * presenter for pictures, and onPicturesLoaded then asks for the first user page. onUserListLoaded
 * builds a fresh adapter and onMoreUsers appends later pages to it. The presenter reports like and
 * share outcomes through DubbingView callbacks, which patch single adapter rows in place instead
 * of reloading.
 */
package com.fensano.chinese.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.ShareDialog;
import com.fensano.chinese.dubbing.model.DubbingPresenter;
import com.fensano.chinese.dubbing.model.DubbingView;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinPictureItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinUserAudioItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinUserItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user recordings for one dubbing item. Pictures load first, then the user list. Every
 * screen it opens uses request code reloadRequestCode, so a successful result reloads the list.
 */
public class DubbingdActivity extends BaseActivity<DubbingPresenter> implements DubbingView {

    /**
     * Hosts both pull-to-refresh and load-more. Its load listener is set or cleared again on every
     * full list load.
     */
    private PullDownListView pullDownView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DubbingUserAdapter adapter;
    private DubbingUserAdapter.ItemActionListener itemListener;
    private Button originalButton, listButton;

    /**
     * Read from the "item" extra in initViews. Every presenter request and every intent started
     * here uses it.
     */
    private KanTuPeiYinListItem dubbingItem;
    /**
     * Null until onPicturesLoaded runs, so buttons pressed before then pass null pictures to the
     * details screen.
     */
    private List<KanTuPeiYinPictureItem> pictures;
    /**
     * Stores the isOriginal flag from onPicturesLoaded.
     */
    private boolean originalEnabled;

    /**
     * reloadRequestCode is the request code for every activity started here and matches case 0 in
     * onActivityResult. selfRowPosition is the adapter position refreshed after a share.
     */
    private final int reloadRequestCode = 0, selfRowPosition = 1;

    /**
     * Kept so that onActivityResult can hand request codes other than reloadRequestCode to the
     * open share dialog.
     */
    ShareDialog shareDialog;
    /**
     * Current filter, replaced by onFilter. It is passed to every reload request, every page
     * request and each new adapter, so paging and refreshing keep the chosen filter.
     */
    private String filterKey = "";

    /**
     * Parcels the item under the key "item", the same key initViews reads back.
     */
    public static Intent newIntent(Context context, KanTuPeiYinListItem dubbingItem) {
        Intent intent = new Intent(context, DubbingdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", dubbingItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dubbing;
    }

    @Override
    protected void initViews() {
        dubbingItem = getIntent().getParcelableExtra("item");

        setToolbarTitle(dubbingItem.getName());

        // The presenter must exist before any listener or callback below calls it.
        presenter = new DubbingPresenter(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, refreshItem redraws a row in place instead of animating the
        // change.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms before reloading and skips the request if the activity is finishing
                // by then.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            presenter.reloadUserList(dubbingItem.getId(),filterKey);
                        }
                    }
                }, 500);
            }
        });

        initActions();
    }

    @Override
    protected void initListeners() {
        // Starts the load chain. The user list is only requested once onPicturesLoaded has stored
        // the pictures.
        presenter.loadPictures(dubbingItem.getId());
    }

    private void initActions() {
        originalButton = (Button) findViewById(R.id.dubbed_user_original_btn);
        originalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the details screen with both flags true and no user item.
                Intent intent = DubbingDetailsActivity.newIntent(DubbingdActivity.this, true, true, dubbingItem, pictures, null);
                startActivityForResult(intent, reloadRequestCode);
            }
        });

        listButton = (Button) findViewById(R.id.dubbed_user_list_btn);
        // The list button is shown only if the network is up when the views are built. Otherwise
        // it keeps its layout visibility.
        if (CommonUtils.isNetworkAvailable(this)) {
            listButton.setVisibility(View.VISIBLE);
        }
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Competition items ask for contact info first. Others go straight to the details
                // screen in the mode startDubbing uses.
                if (dubbingItem.isCompetition()) {
                    DubbingContactInfoDialog.showWithItem(DubbingdActivity.this, dubbingItem, reloadRequestCode);
                } else {
                    startDubbing();
                }
            }
        });

        itemListener = new DubbingUserAdapter.ItemActionListener() {
            @Override
            public void onLike(int position) {
                // getUserItem can return null, which the check below guards against.
                KanTuPeiYinUserItem userItem = adapter.getUserItem(position);

                // Only an item not yet liked is sent. The count and flag change before the
                // presenter answers, and onLikeFailed undoes both for the same position.
                if (userItem != null && !userItem.isLike()) {
                    // The request goes out before the local update. If it fails, onLikeFailed
                    // undoes the change, so with 5 likes the row shows 6 and falls back to 5.
                    presenter.likeUser(position, userItem.getUserId(), dubbingItem.getId());
                    userItem.setLikesTimes(userItem.getLikesTimes() + 1);
                    userItem.setLike(true);

                    adapter.setUser(position, userItem);
                    adapter.refreshItem(position);
                }
            }

            @Override
            public void onComment(int position) {
                KanTuPeiYinUserItem useItem = adapter.getUserItem(position);
                // Passes the row position along with both items to the comments screen.
                Intent intent = DubbingCommentsActivity.newIntent(DubbingdActivity.this, dubbingItem, useItem, position);
                startActivityForResult(intent, reloadRequestCode);
            }

            @Override
            public void onDetail(int position) {
                KanTuPeiYinUserItem item = adapter.getUserItem(position);
                // Opens the details screen with flags true and false and the tapped user's item.
                Intent intent = DubbingDetailsActivity.newIntent(DubbingdActivity.this, true, false, dubbingItem, pictures, item);
                startActivityForResult(intent, reloadRequestCode);
            }

            @Override
            public void onShare() {
                // Builds the share from the item name, a content string formatted with the current
                // user's name, a link carrying the dubbing id and the current uid, and the cover
                // image. Only a completed share is recorded; errors and cancels do nothing.
                shareDialog = ShareDialog.newInstance(dubbingItem.getName(), String.format(getString(R.string.dubbingShareContent), SessionCache.getUser().getName()), "http://res.dubbing-share.example//dubbing.html?dubbingId=" + dubbingItem.getDubbingId() + "&userId=" + SessionCache.getUid(), dubbingItem.getCoverImage(), new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        // The presenter answers through onShareRecorded, which bumps the user's
                        // own share count.
                        presenter.recordShare(SessionCache.getUid(), dubbingItem.getDubbingId());
                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                shareDialog.showFragment(DubbingdActivity.this, shareDialog);
            }

            @Override
            public void onFilter(String filterKey) {
                // Stores the key first so that later pull-to-refresh and page loads reuse it.
                DubbingdActivity.this.filterKey = filterKey;
                presenter.reloadUserList(dubbingItem.getId(),DubbingdActivity.this.filterKey);
            }
        };
    }

    @Override
    public void onPicturesLoaded(boolean isOriginal, List<KanTuPeiYinPictureItem> pictures) {
        this.pictures = pictures;
        this.originalEnabled = isOriginal;

        // The original button is only ever shown here, never hidden again.
        if (isOriginal) {
            originalButton.setVisibility(View.VISIBLE);
        }

        // Shows the loading indicator before the user list request it covers.
        AppHelper.showLoading(DubbingdActivity.this);
        presenter.reloadUserList(dubbingItem.getId(),filterKey);
    }

    @Override
    public void onUserListLoaded(KanTuPeiYinUserItem selfItem, int position, List<KanTuPeiYinUserItem> userItems) {
        // Ends the pull-to-refresh spinner for both refresh and filter reloads.
        pullDownView.setRefreshing(false);

        // A non-empty first page turns on load-more. An empty or null page becomes an empty list
        // and turns load-more off.
        if (userItems != null && userItems.size() != 0) {
            pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    // Posts the refresh and the scroll to the last row so they run outside the
                    // current layout pass.
                    if (adapter != null && (recyclerView.getScrollState() == 0 || !recyclerView.isComputingLayout())) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.refresh();
                                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                            }
                        });
                    }
                    // Asks for the next page after 500 ms unless the activity is finishing. The
                    // answer arrives in onMoreUsers.
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                presenter.loadNextUserPage(dubbingItem.getId(),filterKey);
                            }
                        }
                    }, 500);
                }
            });
        } else {
            userItems = new ArrayList<>();
            pullDownView.setOnLoadListener(null);
        }

        // A new adapter replaces the old one on every full load. Rows appended by paging and local
        // like changes from earlier are dropped, and the self item and its position go to the new
        // adapter.
        adapter = new DubbingUserAdapter(this, dubbingItem, userItems, selfItem, position, itemListener,filterKey);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onMoreUsers(List<KanTuPeiYinUserItem> userItems) {
        // Ends the load-more spinner whatever the page held.
        pullDownView.setLoading(false);

        // An empty page ends paging. The load listener stays cleared until a later full load with
        // users sets it again.
        if (userItems.size() > 0) {

            for (KanTuPeiYinUserItem item : userItems) {
                adapter.addUser(item);
            }
            adapter.refresh();
        } else {
            pullDownView.setOnLoadListener(null);
            CommonUtils.showToastIfNotEmpty(DubbingdActivity.this, getString(R.string.allContentLoaded));
        }
    }

    @Override
    public void onUserAudiosLoaded(boolean isSubmit, List<KanTuPeiYinUserAudioItem> userAudios) {
    }

    /**
     * Opens the details screen with both flags false and no user item, so the result returns
     * through request code reloadRequestCode.
     */
    public void startDubbing() {
        startActivityForResult(DubbingDetailsActivity.newIntent(DubbingdActivity.this, false, false, dubbingItem, pictures, null), reloadRequestCode);
    }

    @Override
    public void onUploaded(int order, String audioPath, String pictureUrl) {

    }

    /**
     * Reverses what onLike did for the same position: it lowers the like count by one and clears
     * the liked flag.
     */
    @Override
    public void onLikeFailed(int position) {
        KanTuPeiYinUserItem item = adapter.getUserItem(position);
        item.setLikesTimes(item.getLikesTimes() - 1);
        item.setLike(false);
        adapter.setUser(position, item);
        adapter.refreshItem(position);
    }

    @Override
    public void onLiked(int position) {

    }

    @Override
    public void onWorkSubmitted() {
    }

    /**
     * Adds one to the user's own share count and redraws the row at selfRowPosition. Nothing
     * happens if the activity is finishing or the adapter has no self item.
     */
    @Override
    public void onShareRecorded() {
        if (!isFinishing()) {
            if (adapter.selfItem != null) {
                adapter.selfItem.setShareTimes(adapter.selfItem.getShareTimes() + 1);
                adapter.refreshItem(selfRowPosition);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Case 0 is reloadRequestCode. The list reloads only on RESULT_OK with non-null data. Any
        // other code goes to the share dialog if one was built.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && data != null) {
                    presenter.reloadUserList(dubbingItem.getId(),filterKey);
                }
                break;
            default:
                if (shareDialog != null) {
                    shareDialog.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }
}
