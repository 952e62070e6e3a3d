/*
 * Shows a book's units as an expandable list and opens a unit's image full screen when one of its
 * rows is tapped. createIntent stores the book id and name; initListeners reads them back, sets
 * the title, shows loading and asks the presenter created in initViews to load the units, so it
 * relies on initViews having run first. The presenter answers through the GroundingCallback
 * methods, which hide the loading indicator and then either build the list or show a message.
 */
package com.fensano.chinese.book.grounding;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.base.SimplePhotoViewActivity;
import com.fensano.chinese.book.grounding.adapter.UnitExpandableAdapter;
import com.fensano.chinese.book.grounding.model.UnitListBean;
import com.fensano.chinese.book.grounding.presenter.UnitListContract;
import com.fensano.chinese.book.grounding.presenter.impl.UnitListPresenter;
import com.fensano.chinese.book.grounding.callback.GroundingCallback;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.List;

public class AnswerActivity extends BaseActivity implements GroundingCallback {
    private UnitListContract unitListPresenter;

    /**
     * The "bookId" and "bookName" extra keys must match the ones initListeners reads.
     */
    public static Intent createIntent(Context context, String bookId, String bookName) {
        Intent intent = new Intent(context, AnswerActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_answer;
    }

    private ExpandableListView expandableListView;

    @Override
    protected void initViews() {
        expandableListView = (ExpandableListView) findViewById(R.id.expand_list_view);
        // Passes this activity as the GroundingCallback, so the presenter's results come back
        // through onUnitsLoaded, onError and onModelLoaded.
        unitListPresenter = new UnitListPresenter(this);
    }

    @Override
    protected void initListeners() {
        // The loading indicator is hidden again by onUnitsLoaded, onError or onModelLoaded.
        showLoading();
        Intent intent = getIntent();
        String bookId = intent.getStringExtra("bookId");
        String bookName = intent.getStringExtra("bookName");
        setToolbarTitle(bookName);
        unitListPresenter.loadUnits(bookId);
    }

    @Override
    public void onUnitsLoaded(final List<UnitListBean> list) {
        hideLoading();

        // A new adapter is made for each load, and both click listeners below keep this adapter
        // and list.
        final UnitExpandableAdapter adapter = new UnitExpandableAdapter(list, this);
        expandableListView.setAdapter(adapter);

        // 添加单击事件
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 已展开的分组交给默认处理（收起）
                boolean handled = false;
                // Keeps at most one group open. For example, with group 0 expanded and group 2
                // tapped, group 0 collapses, group 2 expands and is scrolled to the top.
                if (!expandableListView.isGroupExpanded(groupPosition)) {
                    int groupCount = adapter.getGroupCount();
                    // 点击一个二级条目，所有其他的二级条目关闭
                    for (int i = 0; i < groupCount; i++) {
                        if (groupPosition != i) {
                            if (expandableListView.isGroupExpanded(i)) {
                                expandableListView.collapseGroup(i);
                            }
                        }
                    }

                    expandableListView.expandGroup(groupPosition);
                    expandableListView.setSelectedGroup(groupPosition);
                    // Returning true marks the click as handled, so ExpandableListView does not
                    // toggle the group again and close the one just expanded.
                    handled = true;
                }
                return handled;
            }
        });

        // 子条目点击事件
        expandableListView.setOnChildClickListener(
                new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v,
                                                int groupPosition, int childPosition, long id) {
                        // The image is taken from the group, not the child, so every row in a
                        // group opens the same picture, and nothing opens when the group has no
                        // image.
                        if (!TextUtils.isEmpty(list.get(groupPosition).getImage())) {
                            startActivity(SimplePhotoViewActivity.createIntent(AnswerActivity.this,
                                    AppHelper.normalizeUrl(list.get(groupPosition).getImage())));
                        }
                        // Returning false leaves the default child-click handling in place after
                        // any photo view has been started.
                        return false;
                    }
                });
    }

    /**
     * Hides loading and shows the presenter's error text.
     */
    @Override
    public void onError(String msg) {
        hideLoading();
        showMessage(msg);
    }

    /**
     * Hides loading and shows the message the server returned in the model.
     */
    @Override
    public void onModelLoaded(BaseCallModel model) {
        hideLoading();
        showMessage(model.msg);
    }
}
