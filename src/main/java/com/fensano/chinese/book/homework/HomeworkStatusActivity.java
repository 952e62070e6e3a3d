/*
 * Shows one homework's completion status for a class. createIntent packs a HomeworkListItem into
 * the intent under "homeworkListItem". initListeners reads it back, titles the toolbar with its
 * class name and requests the homework detail for the current user and that homework id. A loading
 * indicator is shown before the request and hidden in each of the three callbacks. A successful
 * response with data is parsed into HomeworkDetailItem objects and handed to a
 * HomeworkDetailAdapter; any other outcome only shows a message.
 */
package com.fensano.chinese.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.homework.model.item.HomeworkDetailItem;
import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.book.homework.student.adapter.HomeworkDetailAdapter;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家校本 完成情况
 *
 */
public class HomeworkStatusActivity extends BaseActivity {
    /**
     * Gets a linear layout manager in initViews and its adapter only once the detail request
     * succeeds.
     */
    private MyRecyclerView recyclerView;
    private HomeworkListItem homeworkListItem;
    private ArrayList<HomeworkDetailItem> homeworkDetailItems;

    /**
     * The key "homeworkListItem" must match the one read in initListeners, or the item there comes
     * back null.
     */
    public static Intent createIntent(Context context, HomeworkListItem homeworkListItem) {
        Intent intent = new Intent(context, HomeworkStatusActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("homeworkListItem", homeworkListItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_homework_status;
    }

    @Override
    protected void initViews() {
        this.recyclerView = getRecyclerView(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
    }

    @Override
    protected void initListeners() {
        // Loading starts before the extra is read, so every path through loadHomeworkDetail's
        // callbacks must call hideLoading.
        showLoading();
        this.homeworkListItem = getIntent().getParcelableExtra("homeworkListItem");
        setToolbarTitle(homeworkListItem.getClazzName());
        loadHomeworkDetail();
    }

    /**
     * Sends the session uid with the homework id from the intent; the callback runs after
     * initListeners has returned, so the list stays empty until the response arrives.
     */
    private void loadHomeworkDetail() {
        String id = SessionCache.getUid();
        ApiClient.getInstance().createService().getHomeworkDetail(id, this.homeworkListItem.getId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                hideLoading();
                // A success response with a null obj counts as a failure here and shows a fixed
                // message instead of an empty list.
                if (baseCallModel.obj != null) {
                    // Parses the JSON array text of obj with fastjson into HomeworkDetailItem
                    // objects and keeps the list in a field so it outlives the callback.
                    HomeworkStatusActivity.this.homeworkDetailItems = (ArrayList) JSON.parseArray(baseCallModel.obj.toString(), HomeworkDetailItem.class);
                    // The trailing 0 is passed to the adapter as given.
                    HomeworkDetailAdapter adapter = new HomeworkDetailAdapter(HomeworkStatusActivity.this, HomeworkStatusActivity.this.homeworkDetailItems,0);
                    HomeworkStatusActivity.this.recyclerView.setAdapter(adapter);
                    return;
                }
                HomeworkStatusActivity.this.showMessage("作业获取失败");
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {
                // Server-side failures show the message text the server returned.
                hideLoading();
                HomeworkStatusActivity.this.showMessage(baseCallModel.msg);
            }

            @Override
            public void onError(String error) {
                // Transport or parsing errors show the raw error string.
                hideLoading();
                HomeworkStatusActivity.this.showMessage(error);
            }
        });
    }
}
