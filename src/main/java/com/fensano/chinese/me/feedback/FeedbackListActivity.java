/*
 * Shows the current user's feedback history and opens the feedback form from an add menu item.
 * initListeners does the loading: it requests the list, parses the returned payload into
 * FeedbackItem objects and installs a new FeedbackAdapter. When the form returns result code 0
 * with data, which it does after a successful submit, the list is fetched again by calling
 * initListeners once more.
 */
package com.fensano.chinese.me.feedback;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈意见列表
 */

public class FeedbackListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FeedbackAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_recycler_view_new;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback_add,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_add ){
            // Request code 0; onActivityResult looks only at the result code and the data.
            startActivityForResult(new Intent(this,FeedbackActivity.class),0);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
    }

    @Override
    protected void initListeners() {
        // The loading indicator is dismissed in each of the three callback branches.
        AppHelper.showLoading(this);
        ApiClient.getInstance().createService().getFeedbackList(SessionCache.getUid())
                .enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel bcm) {
                AppHelper.dismissLoading(FeedbackListActivity.this);
                List<FeedbackItem> items = new ArrayList<>();
                // A null payload leaves the list empty, so the adapter shows its placeholder row.
                if (bcm.obj != null) {
                    items = JSON.parseArray(bcm.obj.toString(), FeedbackItem.class);
                }
                // Each load builds a new adapter, which replaces the previous one along with its
                // list.
                adapter = new FeedbackAdapter(FeedbackListActivity.this,items);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFail(BaseCallModel bcm) {
                AppHelper.dismissLoading(FeedbackListActivity.this);
                CommonUtils.showToastIfNotEmpty(FeedbackListActivity.this, bcm.msg);
            }

            @Override
            public void onError(String msg) {
                AppHelper.dismissLoading(FeedbackListActivity.this);
                CommonUtils.showToastIfNotEmpty(FeedbackListActivity.this, msg);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A plain back press also returns code 0, but with null data, so the data check limits
        // reloading to a successful submit.
        switch (resultCode){
            case 0:
                if (data != null){
                    initListeners();
                }
                break;
        }
    }


}
