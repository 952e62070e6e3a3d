/*
 * One page listing the class members who have or have not completed a homework. newInstance stores
 * the member list, the homework item and a type flag as fragment arguments. initView reads them
 * back and binds the members to a HomeworkCompleteAdapter. Only when type is 1 does tapping a
 * member open HomeworkReportActivity for that member's report on this homework. The lazy-load and
 * visibility hooks do nothing, so all work happens once in initView.
 */
package com.fensano.chinese.book.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.adapter.HomeworkCompleteAdapter;
import com.fensano.chinese.book.homework.model.item.HomeworkCompleteItem;
import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.book.homework.student.HomeworkReportActivity;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;

/**
 * 作业完成、未完成
 *
 */

public class HomeworkStatusFragment extends BaseFragment {
    /**
     * Read from the arguments in initView; the click listener indexes into this same list, so it
     * must stay in step with the adapter's data.
     */
    private ArrayList<HomeworkCompleteItem> completeItems;
    private MyRecyclerView recyclerView;
    /**
     * Supplies the homework id when a member's report is opened.
     */
    private HomeworkListItem homeworkListItem;

    /**
     * The argument keys here must match the ones read in initView; type defaults to 0 there if it
     * was never put.
     */
    public static Fragment newInstance(ArrayList<HomeworkCompleteItem> completeItems,int type,HomeworkListItem listItem) {
        HomeworkStatusFragment statusFragment = new HomeworkStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("homeworkCompleteItemList",completeItems);
        bundle.putParcelable("homeworkListItem",listItem);
        bundle.putInt("type",type);

        statusFragment.setArguments(bundle);

        return statusFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_status;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onPageStop() {

    }

    @Override
    protected void initView(View view) {
        this.recyclerView = findRecyclerView(R.id.recyclerview);

        this.completeItems = getArguments().getParcelableArrayList("homeworkCompleteItemList");
        this.homeworkListItem = getArguments().getParcelable("homeworkListItem");

        // Declared final so the anonymous click listener below can capture it.
        final int type = getArguments().getInt("type",0);

        HomeworkCompleteAdapter adapter = new HomeworkCompleteAdapter(getActivity(),completeItems);
        this.recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        this.recyclerView.setAdapter(adapter);
        //0 未完成 1 已完成
        if(type == 1){
            // Only finished members get a listener; for type 0, taps on rows do nothing.
            adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position maps straight into completeItems because the adapter was built
                    // from this same list.
                    HomeworkCompleteItem completeItem = completeItems.get(position);
                    // Opens the report for this homework id and the tapped member's user id.
                    Intent intent = HomeworkReportActivity.newIntentWithUser(getActivity(),homeworkListItem.getId(),completeItem.getUserId());
                    startActivity(intent);
                }
            });
        }

        //空视图
        this.showEmptyViewWithText(this.recyclerView ,"暂无成员" , null);
    }
}
