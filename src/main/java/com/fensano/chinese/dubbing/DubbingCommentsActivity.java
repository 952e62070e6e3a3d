package com.fensano.chinese.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.peiyin.KanTuPeiYinEvaluateAddActivity;
import com.fensano.chinese.dubbing.model.EvaluateListModel;
import com.fensano.chinese.dubbing.model.KanTuPeiYinEvaluateListItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinUserItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.PullDownListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Paged list of the evaluations (star and comment) of one user's dubbing, or of the material itself
 * when no dubber is given (the picture book's own page). A user who has not
 * evaluated it yet gets the add button, which opens the add screen; a posted evaluation reloads
 * the list. The result carries "position" and "listCount" (the evaluation count) back to the
 * caller.
 */
public class DubbingCommentsActivity extends BaseActivity {

    private static final int REQUEST_ADD = 1;

    private PullDownListView pullDownView;
    private ListView listView;
    private View addButton;
    private EvaluateAdapter adapter;
    private EvaluateListModel parser;

    private KanTuPeiYinListItem listItem;
    private KanTuPeiYinUserItem userItem;
    private int position;
    private int pageIndex = 1;

    public static Intent newIntent(Context context, KanTuPeiYinListItem listItem, KanTuPeiYinUserItem userItem, int position) {
        Intent intent = new Intent(context, DubbingCommentsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("listItem", listItem);
        bundle.putSerializable("userItem", userItem);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dubbing_comments;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.dubbingComments));
        listItem = getIntent().getParcelableExtra("listItem");
        userItem = (KanTuPeiYinUserItem) getIntent().getSerializableExtra("userItem");
        position = getIntent().getIntExtra("position", -1);

        parser = new EvaluateListModel(this);
        listView = (ListView) findViewById(R.id.listview);
        addButton = findViewById(R.id.buttonAddComment);
        addButton.setVisibility(View.GONE);
        addButton.setOnClickListener(v -> {
            Intent intent = new Intent(DubbingCommentsActivity.this, KanTuPeiYinEvaluateAddActivity.class);
            intent.putExtra("listItem", listItem);
            intent.putExtra("userItem", userItem);
            intent.putExtra("position", position);
            startActivityForResult(intent, REQUEST_ADD);
        });

        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(() -> pullDownView.postDelayed(() -> {
            if (!isFinishing()) initListeners();
        }, 500));
    }

    /**
     * Loads page 1 and replaces the adapter; also used for pull-to-refresh.
     */
    @Override
    protected void initListeners() {
        pageIndex = 1;
        ApiClient.getInstance().createService()
                .getDubbingEvaluateList(SessionCache.getUid(), userItem == null ? null : userItem.getUserId(), listItem.getId(), parser.pageSize, pageIndex)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel model) throws JSONException {
                        pullDownView.setRefreshing(false);
                        List<KanTuPeiYinEvaluateListItem> list = parser.parseEvaluateList(model.attributes == null ? null : model.attributes.toString());
                        adapter = new EvaluateAdapter(DubbingCommentsActivity.this, listView, list);
                        listView.setAdapter(adapter);
                        addButton.setVisibility(parser.isEvaluated ? View.GONE : View.VISIBLE);
                        if (parser.totalPage <= pageIndex) {
                            pullDownView.setOnLoadListener(null);
                        } else {
                            pullDownView.setOnLoadListener(() -> pullDownView.postDelayed(() -> {
                                if (!isFinishing()) loadNextPage();
                            }, 500));
                        }
                        returnCount();
                    }

                    @Override
                    public void onFail(BaseCallModel model) {
                        pullDownView.setRefreshing(false);
                        CommonUtils.showToastIfNotEmpty(DubbingCommentsActivity.this, model.msg);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        pullDownView.setRefreshing(false);
                        CommonUtils.showToastIfNotEmpty(DubbingCommentsActivity.this, errorMessage);
                    }
                });
    }

    /**
     * Appends the next page; an empty page ends loading.
     */
    private void loadNextPage() {
        pageIndex++;
        ApiClient.getInstance().createService()
                .getDubbingEvaluateList(SessionCache.getUid(), userItem == null ? null : userItem.getUserId(), listItem.getId(), parser.pageSize, pageIndex)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel model) throws JSONException {
                        pullDownView.setLoading(false);
                        List<KanTuPeiYinEvaluateListItem> list = parser.parseEvaluateList(model.attributes == null ? null : model.attributes.toString());
                        if (list.size() > 0) {
                            for (KanTuPeiYinEvaluateListItem item : list) {
                                adapter.addEvaluate(item);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        if (list.size() <= 0 || parser.totalPage <= pageIndex) {
                            pullDownView.setOnLoadListener(null);
                        }
                    }

                    @Override
                    public void onFail(BaseCallModel model) {
                        pullDownView.setLoading(false);
                        pageIndex--;
                        CommonUtils.showToastIfNotEmpty(DubbingCommentsActivity.this, model.msg);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        pullDownView.setLoading(false);
                        pageIndex--;
                        CommonUtils.showToastIfNotEmpty(DubbingCommentsActivity.this, errorMessage);
                    }
                });
    }

    private void returnCount() {
        Intent data = new Intent();
        data.putExtra("position", position);
        data.putExtra("listCount", parser.total);
        setResult(RESULT_OK, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add screen answers with result 0 and "type" "0" once an evaluation is posted.
        if (requestCode == REQUEST_ADD && data != null && "0".equals(data.getStringExtra("type"))) {
            AppHelper.showLoading(this);
            initListeners();
            AppHelper.dismissLoading(this);
        }
    }
}
