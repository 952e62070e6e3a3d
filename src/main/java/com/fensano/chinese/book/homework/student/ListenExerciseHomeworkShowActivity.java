/*
 * Shows the detail of one listening-exercise report item passed as a Parcelable under
 * "reportItem". The factory packs the item into a Bundle, and initListeners reads it back and
 * binds its question list to HomeworkReportAdapter2, together with the item's own right rate.
 * Clicking a sub-question opens a dialog with the question caption, the sub-question index tag and
 * the class right rate.
 */
package com.fensano.chinese.book.homework.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.student.adapter.HomeworkReportAdapter2;
import com.fensano.chinese.book.homework.student.model.HomeworkReportItem;
import com.fensano.chinese.book.homework.student.model.SubQuestionListBean;
import com.fensano.chinese.book.speechevaluation.MyResultMsgDialog;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

public class ListenExerciseHomeworkShowActivity extends BaseActivity {

    private MyRecyclerView recyclerView;

    /**
     * The key "reportItem" must stay the same as the one read in initListeners.
     */
    public static Intent newIntent(Context context, HomeworkReportItem reportItem) {
        Intent intent = new Intent(context, ListenExerciseHomeworkShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("reportItem", reportItem);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_listen_exercise_homework_show;
    }

    @Override
    protected void initViews() {
        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // The empty-state text is set before any adapter exists, so a missing item or question
        // list leaves only this placeholder.
        showEmptyView(recyclerView, "暂无详情", null);
        setToolbarTitle("作业详情");
    }

    @Override
    protected void initListeners() {
        final HomeworkReportItem reportItem = getIntent().getParcelableExtra("reportItem");
        // A null item only shows a message and binds nothing.
        if (reportItem == null) {
            showMessage("报告获取失败，请重新获取！");
        } else {
            final List<HomeworkReportItem.QuestionListBean> reports = reportItem.getQuestionList();
            // A null question list leaves the list unbound. HomeworkReportActivity checks the same
            // case before launching this screen.
            if (reports != null) {
                HomeworkReportAdapter2 adapter = new HomeworkReportAdapter2(this, reports, reportItem.getRightRate());
                recyclerView.setAdapter(adapter);

                adapter.setListener(new HomeworkReportAdapter2.OnReportSubQuestionClickListener() {
                    @Override
                    public void onReportSubQuestionClick( HomeworkReportItem.QuestionListBean questionListBean,  SubQuestionListBean subQuestionListBeanBean) {
                        // The dialog text is built the same way as on the interest screen, but the
                        // heading comes from the question caption, not a resource name. For
                        // example, caption "Q", tag 3 and rate "50%" give
                        // "大题题目：\nQ\n\n小题题数：\n第3题\n\n所提交人数正确率：50%".
                        String caption = questionListBean.getCaption() + "\n\n";
                        String indexTag = "第" + subQuestionListBeanBean.getIndexTag() + "题" + "\n\n";
                        String rightRate = subQuestionListBeanBean.getClazzRightRate();
                        MyResultMsgDialog.show(ListenExerciseHomeworkShowActivity.this, "大题题目：\n" + caption + "小题题数：\n" + indexTag + "所提交人数正确率：" + rightRate);
                    }
                });
            }
        }
    }
}
