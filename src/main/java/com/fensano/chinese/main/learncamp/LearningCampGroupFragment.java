/*
 * Shows the learning-camp groups as a list with an optional banner row on top. refreshList asks
 * for the banner first. onBannerLoaded or onBannerError records whether a banner exists and then
 * requests the group list. onGroupListLoaded either inserts the group row under the banner or
 * builds a new adapter with the group row alone. Banner and group clicks fetch group detail, and
 * onGroupDetailLoaded swaps the fresh item into the adapter before opening the topic screen. A
 * receiver registered in initView and unregistered in onPageStop marks a group as bought when the
 * matching broadcast arrives.
 */
package com.fensano.chinese.main.learncamp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.banner.BannerView;
import com.fensano.chinese.banner.model.BannerItem;
import com.fensano.chinese.banner.model.BannerPresenter;
import com.fensano.chinese.banner.model.BannerType;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.RecyclerViewListener;
import com.fensano.chinese.learningcamp.LearningCampGroupAdapter;
import com.fensano.chinese.learningcamp.LearningCampGroupSearchActivity;
import com.fensano.chinese.learningcamp.LearningCampTopicActivity;
import com.fensano.chinese.learningcamp.LearningCampView;
import com.fensano.chinese.learningcamp.model.LearningCampGroupItem;
import com.fensano.chinese.learningcamp.model.LearningCampGroupPresenter;
import com.fensano.chinese.learningcamp.model.LearningCampGroupViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习营分组页面
 */
public class LearningCampGroupFragment extends BaseFragment<LearningCampGroupPresenter> implements BannerView, LearningCampView {
    /**
     * Set true only by onBannerLoaded with a non-empty list. onGroupListLoaded reads it to choose
     * between inserting into the banner adapter and building a new one, and to keep the empty tip
     * off while a banner is showing.
     */
    private boolean hasBanner = false;
    private BannerPresenter bannerPresenter;
    /**
     * Null until the first banner or group list arrives, and replaced by setupAdapter on each
     * load, so code that can run before loading checks it for null.
     */
    LearningCampGroupAdapter adapter;
    /**
     * These listeners are created once and attached to every new adapter, so clicks keep reaching
     * this fragment after each rebuild.
     */
    private LearningCampGroupAdapter.OnBannerClickListener bannerClickListener = position -> onBannerClick(position);
    private LearningCampGroupAdapter.OnGroupClickListener groupClickListener = position -> onGroupClick(position);
    private MRecyclerView recyclerView;
    private BroadcastReceiver receiver;
    private View searchView;

    public LearningCampGroupFragment() {
    }

    public static LearningCampGroupFragment newInstance() {
        return new LearningCampGroupFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learning_camp_group;
    }

    @Override
    protected void initView(View view) {
        // Both presenters take this fragment as their view, so results come back through the
        // BannerView and LearningCampView callbacks below.
        presenter = new LearningCampGroupPresenter(this);

        bannerPresenter = new BannerPresenter(activity, this);

        // Registered on the activity here and unregistered in onPageStop.
        registerBoughtReceiver();

        searchView = findCachedView(R.id.unitSearchText);
        searchView.setOnClickListener(this);

        recyclerView = (MRecyclerView) findCachedView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Pull-to-refresh and a tap on a tip both rerun refreshList; onLoadMore is empty, so the
        // list never pages.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                refreshList();
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onTipsClick(MRecyclerTipsItem mRecyclerTipsItem) {
                // 重新加载
                refreshList();
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // The first data load waits for the lazy-load call rather than running in initView.
        refreshList();
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onPageStop() {
        // The receiver is created in initView, so this guard covers a stop before initView has run
        // or after the activity is gone.
        if (receiver != null && activity != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * Resets the banner flag before anything loads, so a stale true cannot make the group row go
     * to slot 1 of an old adapter. Only the banner is requested here; the group list follows from
     * onBannerLoaded or onBannerError.
     */
    private void refreshList() {
        hasBanner = false;
        recyclerView.startRefresh();

        bannerPresenter.loadBanner(BannerType.LearningCampGroup);
    }

    public void reload() {
        refreshList();
    }

    @Override
    protected boolean isRefreshReceiverEnabled() {
        return true;
    }

    /**
     * A refresh broadcast reruns the same banner-then-groups sequence.
     */
    @Override
    protected void onRefreshReceived() {
        super.onRefreshReceived();
        reload();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.unitSearchText:
                openSearch();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGroupListLoaded(List<LearningCampGroupItem> list) {
        // Ends the refresh indicator started in refreshList, whether or not the list has data.
        recyclerView.refreshComplete();
        if (list != null && list.size() > 0) {
            // The row is built with index 1, the slot below a banner. setIndex(0) moves it to the
            // top when it becomes the only row.
            LearningCampGroupViewItem viewItem = new LearningCampGroupViewItem(1,
                    1, null, list);

            // With a banner the adapter holds [banner], and this produces [banner, groups].
            // Without one, a new adapter holds just [groups].
            if (hasBanner && adapter != null) {
                adapter.addItem(1, viewItem);
            } else {
                viewItem.setIndex(0);
                setupAdapter(viewItem);
            }
        } else {
            // An empty group list under a banner leaves the banner visible and shows no empty tip.
            if (!hasBanner) {
                recyclerView.showEmptyTip();
            }
        }
    }

    @Override
    public void onGroupDetailLoaded(LearningCampGroupItem item) {
        // Closes the loading state opened by onBannerClick or onGroupClick.
        hideLoading();

        updateGroupItem(item);
        openTopic(item);
    }

    /**
     * Scans every row and replaces the first item with the same id in each row's list. A row is
     * re-sent to the adapter only if it held a match. The banner row has no item list, so it is
     * skipped.
     */
    private void updateGroupItem(LearningCampGroupItem item) {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            LearningCampGroupViewItem viewItem = adapter.getItem(i);
            if (viewItem.getItemList() != null && viewItem.getItemList().size() > 0) {
                boolean exists = false;
                for (int k = 0; k < viewItem.getItemList().size(); k++) {
                    LearningCampGroupItem groupItem = viewItem.getItemList().get(k);
                    if (groupItem.getId().equals(item.getId())) {
                        exists = true;

                        viewItem.getItemList().set(k, item);
                        // Only the first matching id in a row is replaced.
                        break;
                    }
                }
                if (exists) {
                    adapter.updateItem(i, viewItem);
                }
            }
        }
    }

    @Override
    public void onBannerLoaded(BannerType bannerType, List<BannerItem> list) {
        // The banner adapter is built before the group list is requested, so onGroupListLoaded
        // finds it and inserts at position 1.
        if (list != null && list.size() > 0) {
            hasBanner = true;

            LearningCampGroupViewItem viewItem = new LearningCampGroupViewItem(0,
                    0, list, null);
            setupAdapter(viewItem);

            presenter.loadGroupList();
        } else {
            hasBanner = false;

            presenter.loadGroupList();
        }
    }

    /**
     * Copies the varargs into a fresh list and builds a new adapter, which replaces the old
     * adapter and all its rows. A call with no items leaves the current adapter in place.
     */
    private void setupAdapter(LearningCampGroupViewItem... items) {
        if (items != null && items.length > 0) {
            List<LearningCampGroupViewItem> list = new ArrayList<>();
            for (int i = 0; i < items.length; i++) {
                list.add(items[i]);
            }
            adapter = new LearningCampGroupAdapter(activity, list);
            adapter.setOnBannerClickListener(bannerClickListener);
            adapter.setOnGroupClickListener(groupClickListener);

            recyclerView.setAdapter(adapter);
        }
    }

    private void onBannerClick(int position) {
        // A banner without a data id does nothing: no loading is shown and no request is sent.
        BannerItem bannerItem = adapter.getBannerItem(position);
        if (!TextUtils.isEmpty(bannerItem.getDataId())) {
            showLoading();
            presenter.loadGroupDetail(bannerItem.getDataId());
        }
    }

    private void onGroupClick(int position) {
        // Loading is shown before the request and hidden in onGroupDetailLoaded.
        showLoading();
        LearningCampGroupItem groupItem = adapter.getGroupItem(position);
        presenter.loadGroupDetail(groupItem.getId());
    }

    private void openTopic(LearningCampGroupItem item) {
        startActivity(LearningCampTopicActivity.newIntent(activity, item));
    }

    private void openSearch() {
        startActivity(LearningCampGroupSearchActivity.newIntent(activity, null));
    }

    @Override
    public void onBannerError(HttpErrorItem errorItem) {
        // 获取banner错误
        hasBanner = false;

        presenter.loadGroupList();
    }

    @Override
    public void onGroupListError(HttpErrorItem errorItem) {
        // Stops both indicators. An error id of 0 shows the no-network tip, and any other id shows
        // the generic error tip.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (errorItem.getId() == 0) {
            recyclerView.showNoNetworkTip();
        } else {
            recyclerView.showErrorTip();
        }
    }

    private void registerBoughtReceiver() {
        // The same action string is used in the filter and checked again in onReceive.
        IntentFilter filter = new IntentFilter("BroadCast_LearningCampGroupBought");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("BroadCast_LearningCampGroupBought".equals(action)) {
                    String groupId = intent.getStringExtra("BroadCast_Value_LearningCampGroupBoughtGroupId");

                    markGroupBought(groupId);
                }
            }
        };
        activity.registerReceiver(receiver, filter);
    }

    private void markGroupBought(String groupId) {
        // Does nothing for an empty id, before any adapter exists, or when findGroupItem finds no
        // item with that id.
        if (!TextUtils.isEmpty(groupId) && adapter != null) {
            LearningCampGroupItem item = adapter.findGroupItem(groupId);
            if (item != null) {
                // Changes the item object held by the adapter in place.
                item.setHasDay(99);
            }
        }
    }
}
