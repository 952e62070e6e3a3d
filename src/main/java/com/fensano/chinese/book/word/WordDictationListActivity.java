/*
 * Shows the word-dictation units of one book, loaded from the server by book id and module id, and
 * opens a unit's word screen when a row is tapped. The launching intent carries the book id,
 * title, module id, book object and homework flag, and initListeners reads these before it starts
 * the request and fills the adapter. For a book that is not bought, taps on rows at index 2 or
 * above go to login or to payment instead. A payment result code of 2001 with data marks the book
 * bought, passes success back to the caller and reloads the list.
 */
package com.fensano.chinese.book.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.word.model.WordDictationListItem;
import com.fensano.chinese.book.word.model.WordDownloadModel;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.pay.PayActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 生字词语
 */
public class WordDictationListActivity extends BaseActivity {

    private static final String TAG = WordDictationListActivity.class.getSimpleName();

    private WordDictationListAdapter adapter;
    private List<WordDictationListItem> items;
    private String moduleId, bookId;
    private ListView listView;
    private WordDownloadModel helper;
    private BookInfoItem book;
    private boolean isHomework;

    /**
     * The book travels in its own Bundle as a Serializable under "bookItem". initListeners reads
     * it back by that key, so the extra names here and there must stay the same.
     */
    public static Intent newIntent(Context context, String bookId, String title, String moduleId, BookInfoItem book, boolean isHomework) {
        Intent intent = new Intent(context, WordDictationListActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("title", title);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("isHomework", isHomework);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", book);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_list_view_new;
    }

    @Override
    protected void initViews() {
        listView = (ListView) this.findViewById(R.id.listview);
        showEmptyView(listView, null, getString(R.string.commingSoon));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 and 1 are open when the book is not bought. For example,
                // tapping position 2 of an unbought book sends a logged-out user to login and a
                // logged-in user to payment.
                if (!book.isBuy() && position >= 2) {
                    if (!AppHelper.isLoggedIn(WordDictationListActivity.this)) {
                        Intent intent = ManyLoginActivity.newIntent(WordDictationListActivity.this, "", false);
                        startActivity(intent);
                    } else {
                        Intent intent = PayActivity.newIntent(WordDictationListActivity.this, 0, book.getId(), book.getName(), book.getPayMoney() + "", getString(R.string.defaultBookPrice), book.getImage());
                        // The payment screen is started with request code 2001. onActivityResult
                        // checks the result code for 2001, not the request code.
                        startActivityForResult(intent, 2001);
                    }
                } else {
                    // The adapter exists only after onSuccess, and rows can be tapped only once it
                    // is set, so getListItem has data here.
                    WordDictationListItem item = adapter.getListItem(position);
                    Intent intent = WordDictationShowActivity.newIntent(WordDictationListActivity.this, bookId, book.getName(), moduleId, item, isHomework);
                    startActivity(intent);
                }
            }
        });

        helper = new WordDownloadModel(this);
    }

    @Override
    protected void initListeners() {
        // The extras are read on every call, and the method runs again after a purchase, so each
        // reload uses the same book and module ids.
        Intent intent = super.getIntent();
        String title = intent.getStringExtra("title");
        bookId = intent.getStringExtra("bookId");
        moduleId = intent.getStringExtra("moduleId");
        book = (BookInfoItem) intent.getSerializableExtra("bookItem");
        isHomework = intent.getBooleanExtra("isHomework", false);

        setToolbarTitle(title);
        AppHelper.showLoading(this);
        ApiClient.getInstance().createService().getWordDictationList(bookId, moduleId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel data) {
                AppHelper.dismissLoading(WordDictationListActivity.this);
                // A null or blank body gives an empty list, so the adapter always gets a non-null
                // list.
                if (data.obj != null && !TextUtils.isEmpty(data.obj.toString())) {
                    items = JSON.parseArray(data.obj.toString(), WordDictationListItem.class);
                } else {
                    items = new ArrayList<>();
                }

                // A new adapter is built on each load and given the book, so a reload after
                // purchase redraws the rows with the updated bought state.
                adapter = new WordDictationListAdapter(WordDictationListActivity.this, items, book);
                listView.setAdapter(adapter);
            }

            @Override
            public void onFail(BaseCallModel data) {
                AppHelper.dismissLoading(WordDictationListActivity.this);
                CommonUtils.showLongToast(WordDictationListActivity.this, data.msg);
            }

            @Override
            public void onError(String msg) {
                AppHelper.dismissLoading(WordDictationListActivity.this);
                CommonUtils.showLongToast(WordDictationListActivity.this, msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by the result code the payment screen returns, and the request code
        // is ignored.
        switch (resultCode) {
            case 2001:
                if (data != null) {
                    // The screen that opened this one receives the same 2001 code with "success"
                    // set, so it can refresh its own purchase state. Setting the book as bought
                    // before reloading opens all rows.
                    setResult(2001, getIntent().putExtra("success", true));
                    book.setBuy(true);
                    initListeners();
                }
                break;
            default:
                break;
        }
    }
}
