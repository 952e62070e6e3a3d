/*
 * Lists a book's listening exercises fetched from the server. The tapped one opens either as
 * homework or as a practice screen, depending on the isHomework extra. initListeners reads the
 * extras written by newIntent, sets the title and starts the load. The adapter exists only after a
 * successful response. onActivityResult handles a cancelled result that carries data by marking
 * the book as bought and loading everything again.
 */
package com.fensano.chinese.book.listenExercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.homework.ListenExerciseHomeworkActivity;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 听力训练列表
 */
public class ListenExerciseListActivity extends BaseActivity {

    private static final String TAG = ListenExerciseListActivity.class.getSimpleName();
    private ListView listView;
    private List<ListenExerciseListItem> items;
    private ListenExerciseListAdapter adapter;
    private String moduleId;
    private String bookId;
    private BookInfoItem bookItem;
    private boolean isHomework;

    public static Intent newIntent(Context context, BookInfoItem bookItem, String moduleId, String bookId, String title, boolean isHomework) {
        Intent intent = new Intent(context, ListenExerciseListActivity.class);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("title", title);
        intent.putExtra("isHomework", isHomework);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_list_view_new;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        // The empty view is attached before any adapter, so the list shows it until rows arrive.
        showEmptyView((ViewGroup)listView, (ViewGroup) null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The adapter is only set after a successful load, so rows, and taps on them,
                // exist only from then on.
                ListenExerciseListItem item = adapter.getItemAt(position);
                String id = item.id;
                String name = item.name;
                Intent intent;
                // The homework path needs bookItem for its name, while the practice path uses
                // bookId instead.
                if(isHomework){
                    intent = ListenExerciseHomeworkActivity.createIntent(ListenExerciseListActivity.this, bookItem.getName(), moduleId, id, name);
                }else {
                    intent = ListenExerciseShowActivity.newIntent(ListenExerciseListActivity.this, bookId, moduleId, id, name);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListeners() {
        Intent intent = super.getIntent();
        moduleId = intent.getStringExtra("moduleId");
        String title = intent.getStringExtra("title");
        bookId = intent.getStringExtra("bookId");
        bookItem = (BookInfoItem) intent.getSerializableExtra("bookItem");
        isHomework = intent.getBooleanExtra("isHomework", false);
        setToolbarTitle(title);
        loadExerciseList(bookId);
    }

    private void loadExerciseList(String bookId) {
        showLoading();
        // Every callback hides the loading indicator first, so it is cleared on success, failure
        // and error alike.
        ApiClient.getInstance().createService().getListenExerciseList(bookId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel info) {
                hideLoading();
                if (info.obj != null) {
                    // A null payload becomes an empty list, so the list still gets an adapter,
                    // just with no rows.
                    items = JSON.parseArray(info.obj.toString(), ListenExerciseListItem.class);
                } else {
                    items = new ArrayList<>();
                }
                adapter = new ListenExerciseListAdapter(ListenExerciseListActivity.this, listView, bookItem, items);
                listView.setAdapter(adapter);
            }

            @Override
            public void onFail(BaseCallModel info) {
                hideLoading();
                CommonUtils.showToastIfNotEmpty(ListenExerciseListActivity.this, info.msg);
            }

            @Override
            public void onError(String info) {
                hideLoading();
                CommonUtils.showToastIfNotEmpty(ListenExerciseListActivity.this, info);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_CANCELED is handled, whatever the request code, and only when data is
        // non-null.
        switch (resultCode) {
            case RESULT_CANCELED: {
                if (data == null) return;
                // The result goes to this screen's own caller, with "success" set to true on the
                // intent this activity was started with.
                setResult(RESULT_CANCELED, this.getIntent().putExtra("success", true));
                bookItem.setBuy(true);
                // Calling initListeners again re-reads the extras, resets the title and fetches
                // the list once more.
                initListeners();
                break;
            }
        }
    }
}
