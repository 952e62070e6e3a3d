/*
 * Loads the class list for the user id held in SessionCache and shows one row per class with its
 * name and class number. initViews prepares the recycler view and an empty-state hint.
 * initListeners then sends the request. Its success callback parses the response into beans,
 * builds the adapter and wires row taps. A tap opens the homework list for that class, passing the
 * cached book info and the tapped class id. A failure or error only shows its message.
 */
package com.fensano.chinese.book.homework;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.me.clazz.model.bean.ClazzListBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzListActivity extends BaseActivity {

    private MyRecyclerView recyclerView;

    /**
     * Needs no extras, because the activity takes the user id and book info from SessionCache.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ClazzListActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clazz_list;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("班级列表");
        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        showEmptyView(recyclerView, "请先创建班级！",null);
    }

    @Override
    protected void initListeners() {
        // The adapter is created only when this request succeeds, so until then the recycler view
        // has no adapter.
        ApiClient.getInstance().createService().getClazzList(SessionCache.getUid()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                List<ClazzListBean> list = null;
                // When the response carries no obj, list stays null and the adapter is built with
                // null data.
                if (model.obj != null) {
                    list = JSON.parseArray(model.obj.toString(), ClazzListBean.class);
                }
                final ClazzAdapter adapter = new ClazzAdapter(ClazzListActivity.this, list);
                recyclerView.setAdapter(adapter);

                // This effectively final copy of list lets the anonymous listener capture it. The
                // click position is the adapter position, so it indexes this same list.
                final List<ClazzListBean> clazzItems = list;
                adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener(){
                    @Override
                    public void onItemClick(View view, int position) {
                        // Combines the cached book info with the tapped class's id, so the
                        // homework list opens for that class.
                        Intent intent = HomeworkListActivity.newIntent(ClazzListActivity.this, SessionCache.getBookInfo(), clazzItems.get(position).getId());
                        startActivity(intent);
                    }
                });

            }

            @Override
            public void onFail(BaseCallModel model) {
                showMessage(model.msg);
            }

            @Override
            public void onError(String error) {
                showMessage(error);
            }
        });

    }

    /**
     * Binds one row per ClazzListBean through BaseAdapter2, which also takes the click listener
     * set in onSuccess.
     */
    private class ClazzAdapter extends BaseAdapter2<ClazzListBean> {

        public ClazzAdapter(Context context, List<ClazzListBean> datas) {
            super(context, datas);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_clazz_list;
        }

        @Override
        public void bindItem(ItemViewHolder holder, int i, ClazzListBean bean) {
            holder.getTextView(R.id.tv_school_name).setText(bean.getClazzName());
            holder.getTextView(R.id.tv_clazz_no).setText(bean.getClazzNo());
        }
    }
}
