/*
 * Shows which students have or have not completed one homework item, split across two swipeable
 * tabs. The item arrives as a parcelable extra that createIntent writes and initListeners reads
 * back. initListeners then requests the completion list from the server. setupTabs sorts the
 * response into two lists and hands each to its own HomeworkStatusFragment inside a ViewPager. The
 * TabLayout is bound to that pager only after the adapter is set.
 */
package com.fensano.chinese.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.adapter.HomeworkPagerAdapter;
import com.fensano.chinese.book.homework.model.item.HomeworkCompleteItem;
import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkCompleteStatusActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HomeworkListItem homeworkItem;
    private ArrayList<HomeworkCompleteItem> completedList;
    private ArrayList<HomeworkCompleteItem> uncompletedList;

    /**
     * Builds the launch intent, storing the item under the same "homeworkListItem" key that
     * initListeners reads back.
     */
    public static Intent createIntent(Context context, HomeworkListItem item) {
        Intent intent = new Intent(context, HomeworkCompleteStatusActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("homeworkListItem", item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_homework_complete_status;
    }

    @Override
    protected void initViews() {
        // The loading indicator stays up until one of the request callbacks hides it.
        showLoading();
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initListeners() {
        // The item must be read before loadCompleteList runs, because the request uses its id and
        // class id.
        homeworkItem = getIntent().getParcelableExtra("homeworkListItem");
        setToolbarTitle(homeworkItem.getClazzName());
        loadCompleteList();
    }

    private void loadCompleteList() {
        // Fetches the completion entries for this homework within its class; all three outcomes
        // hide the loading indicator.
        ApiClient.getInstance().createService().getHomeworkCompleteList(homeworkItem.getId(), homeworkItem.getClazzId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                hideLoading();
                // A null obj gives an empty list, so setupTabs still builds both tabs, each with
                // no entries.
                List<HomeworkCompleteItem> completeItems = model.obj != null ? JSON.parseArray(model.obj.toString(), HomeworkCompleteItem.class) : new ArrayList<HomeworkCompleteItem>();
                setupTabs(completeItems);
            }

            @Override
            public void onFail(BaseCallModel model) {
                hideLoading();
                showMessage(model.msg);
            }

            @Override
            public void onError(String error) {
                showMessage(error);
                hideLoading();
            }
        });
    }

    private void setupTabs(List<HomeworkCompleteItem> completeItems) {
        completedList = new ArrayList<>();
        uncompletedList = new ArrayList<>();
        // Walks the response from last to first, so each tab lists entries in reverse of server
        // order; for example, server order A,B,C becomes C,B,A.
        for (int i = completeItems.size() - 1; i >= 0; i--) {
            HomeworkCompleteItem item = completeItems.get(i);
            // Only a status of exactly "1" counts as completed; any other status value goes to the
            // uncompleted tab.
            if (item.getStatus().equals("1")) {
                completedList.add(item);
            } else {
                uncompletedList.add(item);
            }
        }

        HomeworkPagerAdapter adapter = new HomeworkPagerAdapter(getSupportFragmentManager(), this);
        List<Fragment> fragments = new ArrayList<>();
        // The completed fragment is added first with flag 1 and the uncompleted one second with
        // flag 0, so page 0 is completed and page 1 is uncompleted.
        fragments.add(HomeworkStatusFragment.newInstance(completedList,1, homeworkItem));
        fragments.add(HomeworkStatusFragment.newInstance(uncompletedList,0, homeworkItem));
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);

        // Called after setAdapter so the TabLayout can build one tab per adapter page.
        tabLayout.setupWithViewPager(viewPager);
    }
}
