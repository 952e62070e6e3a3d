/*
 * Lists the topics of one camp group and opens a tapped topic. The factory stores the group,
 * initView builds a presenter around it and wires the recycler view, and every load shows the
 * loading view and asks the presenter for the group's topics by id; the presenter answers through
 * showTopicList or showError. Taps pass a login check, then a lock and purchase check, before the
 * detail screen starts.
 */
package com.fensano.chinese.learningcamp;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fensano.chinese.AppUtils;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.LoginChecker;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.RecyclerViewListener;
import com.fensano.chinese.framework.widget.rview.OnItemClickListener;
import com.fensano.chinese.learningcamp.model.LearningCampGroupItem;
import com.fensano.chinese.learningcamp.model.LearningCampTopicItem;
import com.fensano.chinese.learningcamp.model.LearningCampTopicListPresenter;

import java.util.List;

public class LearningCampTopicListFragment extends BaseFragment<LearningCampTopicListPresenter>
        implements LearningCampTopicListView {

    private MRecyclerView recyclerView;
    private LearningCampTopicListAdapter adapter;
    private LearningCampGroupItem groupItem;

    public static LearningCampTopicListFragment newInstance(LearningCampGroupItem groupItem) {
        LearningCampTopicListFragment fragment = new LearningCampTopicListFragment();
        fragment.setGroupItem(groupItem);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learning_camp_topic_list;
    }

    @Override
    protected void initView(View view) {
        // The presenter gets groupItem here, so setGroupItem must run first, as newInstance does.
        presenter = new LearningCampTopicListPresenter(this, groupItem);

        recyclerView = (MRecyclerView) findCachedView(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(context, 0);
        recyclerView.addItemDecoration(divider);

        recyclerView.setPullRefreshEnabled(true);
        // Pull-to-refresh and a tap on the tips item both rerun the whole load; load-more does
        // nothing.
        recyclerView.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {
                loadTopics();
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onTipsClick(MRecyclerTipsItem itemTips) {
                loadTopics();
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        loadTopics();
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

    /**
     * Needs a non-null groupItem; the loading view stays until showTopicList or showError replaces
     * it.
     */
    protected void loadTopics() {
        recyclerView.showLoadingView();
        presenter.loadTopicList(groupItem.getId());
    }

    @Override
    public void showTopicList(List<LearningCampTopicItem> items) {
        // Stops the refresh indicator whether or not the list has items.
        recyclerView.refreshComplete();

        if (items != null && items.size() > 0) {
            // Each successful load builds a new adapter with the click listener; a null or empty
            // list shows the empty view.
            adapter = new LearningCampTopicListAdapter(context, items);
            adapter.setOnItemClickListener(itemClickListener);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.showEmptyView();
        }
    }

    /**
     * 解锁全部课程
     */
    public void unlockAllDays(boolean hasBought) {
        // Only the group object changes, to 99 when bought and 0 otherwise; the shown list is not
        // reloaded.
        groupItem.setHasDay(hasBought ? 99 : 0);
    }

    @Override
    public void showError(HttpErrorItem err) {
        // A nonzero error id shows the error tip; id 0 shows the no-network view.
        if (err.getId() != 0) {
            recyclerView.showErrorTip();
        } else {
            recyclerView.showNoNetworkView();
        }
    }

    /**
     * 设置课程信息
     * @param groupItem
     */
    public void setGroupItem(LearningCampGroupItem groupItem) {
        this.groupItem = groupItem;
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (!AppUtils.isLoggedIn(context)) {
                LoginChecker.startLogin(context, null, false);
            } else {
                LearningCampTopicItem item = (LearningCampTopicItem) adapter.getItem(position);
                // A locked topic does nothing, with no message.
                if (!item.isUnlock()) {
                    return;
                }

                // The toast shows only when the group is neither free nor bought and the topic is
                // no trial; the second branch holds whenever any of the three is true. Example: a
                // paid, unbought group and a trial topic opens the detail screen with the topic
                // name, group id and topic id.
                if (!groupItem.isFree() && !groupItem.hasBought() && !item.isTrial()) {
                    showToast(getString(R.string.needBuyLesson));
                } else if (groupItem.isFree() || groupItem.hasBought() || item.isTrial()) {
                    Intent intent = LearningCampTopicDetailActivity.newIntent(context, item.getName(),
                            groupItem.getId(), item.getId());
                    startActivity(intent);
                }
            }
        }
    };
}
