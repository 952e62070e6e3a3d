package com.fensano.chinese.learningcamp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.learningcamp.model.LearningCampGroupItem;
import com.fensano.chinese.learningcamp.model.LearningCampGroupPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the learning camp groups by name. The group list is loaded once and filtered here;
 * tapping a result loads the group's detail and opens its topic page. The initial keywords come
 * from the "keywords" extra.
 */
public class LearningCampGroupSearchActivity extends BaseActivity<LearningCampGroupPresenter> implements LearningCampView {

    private View backButton;
    private TextView searchInput;
    private View searchButton;
    private MRecyclerView recyclerView;
    private LearningCampGroupAdapter.GroupListAdapter adapter;

    /**
     * Every group, as loaded; null until the list has arrived.
     */
    private List<LearningCampGroupItem> allGroups;
    private String keywords;

    public static Intent newIntent(Context context, String keywords) {
        Intent intent = new Intent(context, LearningCampGroupSearchActivity.class);
        intent.putExtra("keywords", keywords);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_learning_camp_group_search;
    }

    @Override
    protected void initViews() {
        presenter = new LearningCampGroupPresenter(this);

        backButton = findCachedView(R.id.buttonBack);
        searchInput = (TextView) findCachedView(R.id.textSearch);
        searchButton = findCachedView(R.id.buttonSearch);

        recyclerView = (MRecyclerView) findCachedView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                search();
            }
            return true;
        });
    }

    @Override
    protected void initListeners() {
        keywords = getIntent().getStringExtra("keywords");
        if (!TextUtils.isEmpty(keywords)) {
            searchInput.setText(keywords);
            search();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonBack:
                finish();
                break;
            case R.id.buttonSearch:
                search();
                break;
            default:
                break;
        }
    }

    private void search() {
        keywords = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keywords)) {
            showMessage(getString(R.string.tip_search_empty));
            return;
        }
        CommonUtils.hideSoftInput(getWindow().getDecorView());
        if (allGroups == null) {
            showLoading();
            presenter.loadGroupList();
        } else {
            showResult();
        }
    }

    /**
     * Shows the groups whose name holds the keywords, ignoring case.
     */
    private void showResult() {
        List<LearningCampGroupItem> result = new ArrayList<>();
        String key = keywords.toLowerCase();
        for (LearningCampGroupItem item : allGroups) {
            if (item.getName() != null && item.getName().toLowerCase().contains(key)) {
                result.add(item);
            }
        }
        if (result.isEmpty()) {
            recyclerView.showEmptyView();
        } else {
            adapter = new LearningCampGroupAdapter.GroupListAdapter(this, result);
            adapter.setOnItemClickListener((view, position) -> {
                LearningCampGroupItem item = adapter.getItem(position);
                if (item != null) {
                    showLoading();
                    presenter.loadGroupDetail(item.getId());
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onGroupListLoaded(List<LearningCampGroupItem> list) {
        hideLoading();
        allGroups = list == null ? new ArrayList<LearningCampGroupItem>() : list;
        showResult();
    }

    @Override
    public void onGroupDetailLoaded(LearningCampGroupItem item) {
        hideLoading();
        if (item != null) {
            startActivity(LearningCampTopicActivity.newIntent(this, item));
        }
    }

    @Override
    public void onGroupListError(HttpErrorItem errorItem) {
        hideLoading();
        if (errorItem.getId() == 0) {
            recyclerView.showNoNetworkView();
        } else {
            recyclerView.showErrorView();
        }
    }
}
