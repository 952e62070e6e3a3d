/*
 * Lists users' dubbing entries for one item as a paged ranking with pull-to-refresh and load-more.
 * initViews reads the item and its pictures from the intent and builds the row action listener.
 * initListeners fetches page 1 and builds a fresh adapter; pull-to-refresh also calls it.
 * loadNextPage appends later pages while the server reports more. pageIndex and pageCount are
 * shared by both loaders: a refresh resets pageIndex to 1, and a failed next-page load steps it
 * back. A like or a changed comment count updates its row in place and sets result 0 on the
 * caller's intent.
 */
package com.fensano.chinese.dubbing;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.dubbing.model.DubbingUserListModel;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinPictureItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinUserItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.PullDownListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DubbingRankingActivity extends BaseActivity {

    private PullDownListView pullDownView;
    private ListView listView;
    /**
     * Rows requested per page; page numbers start at 1.
     */
    private int pageSize = 10;
    private int pageIndex = 1;
    /**
     * Total pages reported by the server; it stays 0 until the first page arrives.
     */
    private int pageCount = 0;

    private RankingAdapter adapter;
    /**
     * Built once in initViews and handed to every adapter that initListeners creates.
     */
    private DubbingUserAdapter.ItemActionListener listener;
    private KanTuPeiYinListItem listItem;
    private List<KanTuPeiYinPictureItem> pictures;
    private DubbingUserListModel parser;

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_pull_down_list;
    }

    @Override
    protected void initViews() {
        this.setToolbarTitle("排行榜");
        Intent data = super.getIntent();
        listItem = data.getParcelableExtra("listItem");
        // The pictures are only passed on to the details screen when a row's detail is opened.
        pictures = (List<KanTuPeiYinPictureItem>) data.getSerializableExtra("listPicture");

        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        parser = new DubbingUserListModel(this);
        listView = (ListView) findViewById(R.id.listview);
        showEmptyView((ViewGroup) listView, null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs after 500 ms, and only if the activity is not finishing by then.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!DubbingRankingActivity.this.isFinishing())
                            initListeners();
                    }
                }, 500);
            }
        });

        listener = new DubbingUserAdapter.ItemActionListener() {
            @Override
            public void onMessage(String text) {
            }

            @Override
            public void onLike(final int position) {
                KanTuPeiYinUserItem userItem = adapter.getUserItem(position);
                // A missing row or a row already liked sends no request, so each row can be liked
                // at most once from here.
                if (userItem == null || userItem.isLike()) {
                    return;
                }

                AppHelper.showLoading(DubbingRankingActivity.this);
                ApiClient.getInstance().createService()
                        .likeUser(SessionCache.getUid(), userItem.getUserId(), listItem.getId())
                        .enqueue(new HttpCallback<JSONObject>() {
                            @Override
                            public void onSuccess(BaseCallModel model) {
                                AppHelper.dismissLoading(DubbingRankingActivity.this);
                                // Rather than reloading, the row's count goes up by one and the
                                // item is marked liked locally.
                                KanTuPeiYinUserItem item = adapter.getUserItem(position);
                                item.setLikesTimes(item.getLikesTimes() + 1);
                                item.setLike(true);
                                adapter.replaceItem(position, item);
                                adapter.refreshItem(position);
                                // Result 0 carries the original intent back so that the caller can
                                // tell something changed.
                                setResult(0, getIntent());
                            }

                            @Override
                            public void onFail(BaseCallModel model) {
                                AppHelper.dismissLoading(DubbingRankingActivity.this);
                                CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, model.msg);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                AppHelper.dismissLoading(DubbingRankingActivity.this);
                                CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, errorMessage);
                            }
                        });
            }

            @Override
            public void onCommentClick(int position) {
                KanTuPeiYinUserItem userItem = adapter.getUserItem(position);
                // Opened with request code 1; the comment screen's result comes back through
                // onActivityResult with the row position.
                Intent intent = DubbingCommentsActivity.newIntent(
                        DubbingRankingActivity.this,
                        listItem,
                        userItem,
                        position);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onDetailClick(int position) {
                KanTuPeiYinUserItem userItem = adapter.getUserItem(position);
                Intent intent = DubbingDetailsActivity.newIntent(
                        DubbingRankingActivity.this,
                        true,
                        false,
                        listItem,
                        pictures,
                        userItem);
                startActivity(intent);
            }

            @Override
            public void onRetry() {
            }
        };
    }

    @Override
    protected void initListeners() {
        // Resetting to 1 makes every refresh start again from the first page.
        pageIndex = 1;
        ApiClient.getInstance().createService()
                .getUserList(SessionCache.getUid(), listItem.getId(), "", pageSize, pageIndex)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel model) {
                        AppHelper.dismissLoading(DubbingRankingActivity.this);
                        try {
                            List<KanTuPeiYinUserItem> list = parser.parseUserList(model.attributes.toString());
                            pageCount = parser.totalPage;
                            // A new adapter replaces the old one, so pages appended earlier are
                            // dropped on refresh.
                            adapter = new RankingAdapter(DubbingRankingActivity.this, listView, list, parser.total, listener);
                            listView.setAdapter(adapter);
                            pullDownView.setRefreshing(false);
                            // For example, with 3 pages in total and pageIndex 1, a load listener
                            // is installed. With only 1 page, no load-more is offered.
                            if (pageCount <= pageIndex)
                                pullDownView.setOnLoadListener(null);
                            else
                                pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                                    @Override
                                    public void onLoad() {
                                        pullDownView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!DubbingRankingActivity.this.isFinishing())
                                                    loadNextPage();
                                            }
                                        }, 500);
                                    }
                                });
                        } catch (JSONException exc) {
                            pullDownView.setRefreshing(false);
                            CommonUtils.showToastIfNotEmpty(
                                    DubbingRankingActivity.this,
                                    exc.getMessage());
                        }
                    }

                    @Override
                    public void onFail(BaseCallModel model) {
                        AppHelper.dismissLoading(DubbingRankingActivity.this);
                        pullDownView.setRefreshing(false);
                        CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, model.msg);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        AppHelper.dismissLoading(DubbingRankingActivity.this);
                        pullDownView.setRefreshing(false);
                        CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, errorMessage);
                    }
                });
    }

    private void loadNextPage() {
        pageIndex++;
        // The clamp keeps the request at most one page past the last page. That page comes back
        // empty, which removes the load listener below. With pageCount 3 and pageIndex 3, the
        // request is for page 4.
        if (pageIndex > pageCount)
            pageIndex = pageCount + 1;
        ApiClient.getInstance().createService()
                .getUserList(SessionCache.getUid(), listItem.getId(), "", pageSize, pageIndex)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel model) {
                        AppHelper.dismissLoading(DubbingRankingActivity.this);
                        try {
                            List<KanTuPeiYinUserItem> list = parser.parseUserList(model.attributes.toString());
                            // An empty page means everything is loaded, so load-more is switched
                            // off and the user is told.
                            if (list.size() > 0) {
                                for (KanTuPeiYinUserItem item : list)
                                    adapter.addItem(item);
                                adapter.notifyDataSetChanged();
                            } else {
                                pullDownView.setOnLoadListener(null);
                                CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, "已加载全部内容~");
                            }
                            pullDownView.setLoading(false);
                        } catch (JSONException exc) {
                            // Each failure path steps pageIndex back, so the next load asks for
                            // the same page again.
                            pageIndex--;
                            pullDownView.setLoading(false);
                            CommonUtils.showToastIfNotEmpty(
                                    DubbingRankingActivity.this,
                                    exc.getMessage());
                        }
                    }

                    @Override
                    public void onFail(BaseCallModel model) {
                        AppHelper.dismissLoading(DubbingRankingActivity.this);
                        pageIndex--;
                        pullDownView.setLoading(false);
                        CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, model.msg);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        AppHelper.dismissLoading(DubbingRankingActivity.this);
                        pageIndex--;
                        pullDownView.setLoading(false);
                        CommonUtils.showToastIfNotEmpty(DubbingRankingActivity.this, errorMessage);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; the request code is ignored. 0 is also the code an
        // activity reports when it finishes without setting a result, usually with null data, and
        // the null check covers that case.
        switch (resultCode) {
            case 0:
                if (data == null)
                    return;
                // A missing position gives -1, which skips the update.
                int pos = data.getIntExtra("position", -1);
                if (pos >= 0 && adapter != null) {
                    KanTuPeiYinUserItem item = adapter.getUserItem(pos);
                    // Without a "listCount" extra, the row keeps its current comment count.
                    item.setEvaluateTimes(data.getIntExtra("listCount", item.getEvaluateTimes()));
                    adapter.replaceItem(pos, item);
                    adapter.refreshItem(pos);
                    // Passes the change on to this screen's caller the same way a like does.
                    setResult(0, getIntent());
                }
                break;
        }
    }

}
