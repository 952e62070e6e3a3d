/*
 * Shows the detail of one interest-exercise report item, which arrives as a Parcelable under
 * "reportItem". The static factory packs the item into a Bundle, and initListeners reads it back
 * under the same key. Every resource in the item is listed through ExerciseListAdapter, with one
 * right rate taken from the first resource. Clicking a sub-question opens a dialog built from the
 * resource name, the sub-question's index tag and its class right rate.
 */
package com.fensano.chinese.book.homework.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fensano.chinese.R;
import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.homework.student.adapter.ExerciseListAdapter;
import com.fensano.chinese.book.homework.student.model.HomeworkReportItem;
import com.fensano.chinese.book.homework.student.model.SubQuestionListBean;
import com.fensano.chinese.book.speechevaluation.MyResultMsgDialog;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

public class InterestExerciseHomeworkShowActivity extends BaseActivity {

    private MyRecyclerView recyclerView;

    /**
     * The key "reportItem" must match the one read in initListeners. HomeworkReportItem has to be
     * Parcelable for putParcelable.
     */
    public static Intent newIntent(Context context, HomeworkReportItem reportItem) {
        Intent intent = new Intent(context, InterestExerciseHomeworkShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("reportItem", reportItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    protected void initViews() {
        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // An empty-state text is set up in advance, so a missing item or resource list leaves the
        // screen with that placeholder and no adapter.
        showEmptyView(recyclerView, "暂无详情", null);
        setToolbarTitle("作业详情");
    }

    @Override
    protected void initListeners() {
        final HomeworkReportItem reportItem = getIntent().getParcelableExtra("reportItem");

        // A null item, for example from an intent built without the factory, only shows a message.
        if (reportItem == null) {
            showMessage("报告获取失败，请重新获取！");
        } else {

            final List<DownLoadItem> resourceList = reportItem.getResourceList();
            if (resourceList != null && !resourceList.isEmpty()) {
                DownLoadItem mDownLoadItem = resourceList.get(0);
                // The rate for the whole list comes from the first resource only; a null first
                // entry gives "0".
                String rightRate = mDownLoadItem == null ? "0" : mDownLoadItem.getRightRate();
                ExerciseListAdapter adapter = new ExerciseListAdapter(this, resourceList, rightRate);
                recyclerView.setAdapter(adapter);

                adapter.setListener(new ExerciseListAdapter.OnSubQuestionClickListener() {
                    @Override
                    public void onSubQuestionClick( DownLoadItem downLoadItem, SubQuestionListBean subQuestionListBeanBean) {
                        // Builds the dialog text; for example, name "A", index tag 2 and rate
                        // "80%" give "大题题目：\nA\n\n小题题数：\n第2题\n\n所提交人数正确率：80%".
                        String caption = downLoadItem.getName() + "\n\n";
                        String indexTag = "第" + subQuestionListBeanBean.getIndexTag() + "题" + "\n\n";
                        String rightRate = subQuestionListBeanBean.getClazzRightRate();
                        MyResultMsgDialog.show(InterestExerciseHomeworkShowActivity.this, "大题题目：\n" + caption + "小题题数：\n" + indexTag + "所提交人数正确率：" + rightRate);
                    }
                });
            }
        }
    }
}
