/*
 * Lists a book's speech-evaluation units as expandable groups of child units. initViews reads the
 * book id, homework flag and book item from the intent and wires the click handlers. initListeners
 * fetches the list, parses it with SpeechEvaluationManager and installs the adapter, which those
 * handlers read. On a book not yet bought, child clicks from group index 2 onward lead to login or
 * payment. A returned result code of 2001 marks the book bought, reports success to the caller and
 * reloads the list.
 */
package com.fensano.chinese.book.speechevaluation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationManager;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.pay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechListActivity extends BaseActivity {

    private String bookId;
    private boolean isHomework;
    private BookInfoItem bookItem;
    private ExpandableListView expandableListView;

    private SpeechEvaluationListAdapter adapter;
    private List<SpeechEvaluationListItem> evaluationList;
    private SpeechEvaluationManager parser;

    /**
     * These extra keys must match those initViews reads. The book item travels as a Serializable
     * in a separate bundle.
     */
    public static Intent newIntent(Context context, String bookId, BookInfoItem bookItem, boolean isHomework) {
        Intent intent = new Intent(context, SpeechListActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("isHomework", isHomework);

        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_expandable_list_view_new;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.moduleSpeechEvaluation));

        Intent intent = super.getIntent();
        isHomework = intent.getBooleanExtra("isHomework", false);
        bookId = intent.getStringExtra("bookId");
        bookItem = (BookInfoItem) intent.getSerializableExtra("bookItem");

        parser = new SpeechEvaluationManager(this);

        expandableListView = (ExpandableListView) findViewById(R.id.expandlistview);
        // Shows the coming-soon text until the adapter supplies groups.
        showEmptyView(expandableListView, null, getString(R.string.commingSoon));
        expandableListView.setGroupIndicator(null);
        // Opens groups one at a time. Tapping a collapsed group collapses every other expanded
        // one, expands it and scrolls it to the top, and returns true so the default toggle does
        // not undo this. Tapping an expanded group returns false, and ExpandableListView's default
        // handling collapses it.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean result = false;
                if (!expandableListView.isGroupExpanded(groupPosition)) {
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            if (expandableListView.isGroupExpanded(i)) {
                                expandableListView.collapseGroup(i);
                            }
                        }
                    }
                    // 展开被选的group
                    expandableListView.expandGroup(groupPosition);
                    // 设置被选中的group置于顶端
                    expandableListView.setSelectedGroup(groupPosition);
                    result = true;
                }
                return result;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Groups 0 and 1 are open to everyone. For example, a child in group 2 of a book
                // not yet bought sends a logged-out user to login and a logged-in user to payment.
                if (!bookItem.isBuy() && groupPosition >= 2) {
                    if (!AppHelper.isLoggedIn(SpeechListActivity.this)) {
                        Intent intentLogin = ManyLoginActivity.newIntent(SpeechListActivity.this, "", false);
                        startActivity(intentLogin);
                        return false;
                    }
                    Intent intentPay = PayActivity.newIntent(SpeechListActivity.this, 0, bookItem.getId(), bookItem.getName(), bookItem.getPayMoney() + "", getString(R.string.defaultBookPrice), bookItem.getImage());
                    // onActivityResult switches on the result code, so the payment screen is
                    // expected to return 2001 as its result code.
                    startActivityForResult(intentPay, 2001);
                } else {
                    SpeechEvaluationListUnitItem unitItem = adapter.getUnitItem(groupPosition, childPosition);
                    // Group indexes line up with evaluationList because the adapter is built from
                    // that same list.
                    SpeechEvaluationListItem gradeItem = evaluationList.get(groupPosition);
                    Intent intent = SpeechActivity.createHomeworkIntent(SpeechListActivity.this, bookId, unitItem, isHomework, false, bookItem, gradeItem.getName());
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    @Override
    protected void initListeners() {
        // Each of the three callbacks dismisses this loading indicator before doing anything else.
        AppHelper.showLoading(this);
        ApiClient.getInstance().createService().getSpeechEvaluationList(bookId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) {
                AppHelper.dismissLoading(SpeechListActivity.this);
                try {
                    // A null or empty body gives an empty list and so the empty view, not an
                    // error.
                    if(baseCallModel.obj != null && !TextUtils.isEmpty(baseCallModel.obj.toString())) {
                        evaluationList = parser.parseUnitList(baseCallModel.obj.toString());
                    } else {
                        evaluationList = new ArrayList<>();
                    }
                    adapter = new SpeechEvaluationListAdapter(SpeechListActivity.this, bookItem, evaluationList);
                    expandableListView.setAdapter(adapter);
                } catch (JSONException e) {
                    CommonUtils.showToastIfNotEmpty(SpeechListActivity.this, e.getMessage());
                }
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {
                AppHelper.dismissLoading(SpeechListActivity.this);
                CommonUtils.showLongToast(SpeechListActivity.this, baseCallModel.msg);
            }

            @Override
            public void onError(String msg) {
                AppHelper.dismissLoading(SpeechListActivity.this);
                CommonUtils.showLongToast(SpeechListActivity.this, msg);
            }
        });

    }

    /**
     * Acts only on result code 2001 with data present. It passes "success" back to this screen's
     * caller, marks the book bought so the group check in onChildClick lets children through, and
     * refetches the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 2001://已支付购买
                if (null != data) {
                    //判断跳回来所带的数据
                    setResult(2001, getIntent().putExtra("success", true));
                    bookItem.setBuy(true);
                    initListeners();
                }
                break;
            default:
                break;
        }
    }
}
