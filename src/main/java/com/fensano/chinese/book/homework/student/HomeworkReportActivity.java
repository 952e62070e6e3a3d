/*
 * Shows one user's homework report and lets the user open per-item details. It reads the homework
 * id and an optional user id from the launching intent, falls back to the session uid, and asks
 * HomeworkReportModel for the report. Before that fetch it may broadcast a list refresh, and it
 * closes the first StudentHomeworkDetailActivity it finds in ActivityCollector's stack. When the
 * report arrives, the name and time labels are filled, report items are bound to one list whose
 * clicks route by module id to a detail screen, and fastest-completion entries are bound to a
 * second list.
 */
package com.fensano.chinese.book.homework.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.homework.PhotoShowActivity;
import com.fensano.chinese.book.homework.student.adapter.FirstCompleteAdapter;
import com.fensano.chinese.book.homework.student.adapter.HomeworkReportAdapter;
import com.fensano.chinese.book.homework.student.model.FirstCompleteHomeworkItem;
import com.fensano.chinese.book.homework.student.model.HomeworkReportItem;
import com.fensano.chinese.book.homework.student.model.HomeworkReportModel;
import com.fensano.chinese.book.speechevaluation.SpeechHomeworkShowActivity;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.ActivityCollector;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HomeworkReportActivity extends BaseActivity {
    private HomeworkReportModel model;
    private ScrollRecyclerView recyclerView;
    private ScrollRecyclerView submitRecyclerView;


    /**
     * Builds the launch intent for the case right after doing the homework; it sets no userId, so
     * the report is fetched for the session's own uid.
     */
    public static Intent newIntentWithDoHomework(Context context, String homeworkId, boolean isDoHomework){
        Intent intent = new Intent(context, HomeworkReportActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("isDoHomework", isDoHomework);
        return intent;
    }

    /**
     * Builds the launch intent for viewing another user's report; it leaves isDoHomework unset, so
     * no refresh broadcast is sent.
     */
    public static Intent newIntentWithUser(Context context, String homeworkId, String userId){
        Intent intent = new Intent(context, HomeworkReportActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("userId", userId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_homework_report;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("作业报告");
        recyclerView = findViewById(R.id.recyclerview);
        submitRecyclerView = findViewById(R.id.recyclerview_submit);
    }

    @Override
    protected void initListeners() {
        // The fetch callback uses recyclerView and submitRecyclerView, so initViews must have
        // assigned them before these run.
        final Intent intent = getIntent();
        final String homeworkId = intent.getStringExtra("homeworkId");
        final String userId = intent.getStringExtra("userId");
        final boolean isDoHomework = intent.getBooleanExtra("isDoHomework", false);
        // Neither factory method sets isFromWebOrVideo, so it is false unless the caller adds it
        // to the intent.
        boolean isFromWebOrVideo = intent.getBooleanExtra("isFromWebOrVideo", false);


        // A missing userId extra means the report is for the signed-in user; for example, an
        // intent from newIntentWithDoHomework always takes SessionCache.getUid().
        String uid = null == userId ? SessionCache.getUid() : userId;

        // The refresh broadcast goes out only for a just-finished homework that was not flagged as
        // coming from web or video.
        if (isDoHomework && !isFromWebOrVideo) {
            // 发送广播通知作业列表刷新
            sendRefreshBroadcast();
        }

        model = new HomeworkReportModel();
        showLoading();


        //在栈结构中找到作业详情页结束它
        for (int i = 0; i < ActivityCollector.INSTANCE.getStackList().size(); i++){
            Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
            if (activity.getClass().getSimpleName().equals(StudentHomeworkDetailActivity.class.getSimpleName())){
                ActivityCollector.INSTANCE.killActivity(activity);
                int previousIndex = i - 1;
                break;
            }
        }
        // Each of the four callbacks calls hideLoading, which ends the showLoading started above
        // on every outcome.
        model.fetchReport(uid, homeworkId, new HomeworkReportModel.HomeworkReportCallback() {
            // 请求作业报告数据结果回调
            @Override
            public void onReportLoaded(String homeworkName, String completeTime, final ArrayList<HomeworkReportItem> reports, List<FirstCompleteHomeworkItem> firstCompleteItems, String recordId) {
                hideLoading();
                getTextView(R.id.tv_homework_name).setText("作业名称:" + homeworkName);
                getTextView(R.id.tv_complete_time).setText("完成时间:" + completeTime);
                // A null report list leaves the first list without an adapter, so it shows no
                // rows.
                if (reports != null) {
                    HomeworkReportAdapter adapter = new HomeworkReportAdapter(HomeworkReportActivity.this, reports);
                    recyclerView.setLayoutManager(new MyLinearLayoutManager(HomeworkReportActivity.this));
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
                        /**
                         * 每项点击回调
                         */
                        @Override
                        public void onItemClick(View itemView, int position) {
                            // The position indexes the same list given to the adapter, so row and
                            // item stay aligned.
                            HomeworkReportItem reportItem = reports.get(position);
                            // 跳转到看图说话作业展示页面
                            if ("38".equals(reportItem.getModuleId())){
                                List<String> images = reportItem.getImages();

                                // A null or empty image list stops the viewer from opening and
                                // shows a message instead.
                                if (images != null && images.size() != 0) {
                                    // Resource names are gathered in resource-list order. When
                                    // there are no resources, an empty list is passed.
                                    ArrayList<String> ids = new ArrayList<>();
                                    List<DownLoadItem> resourceList = reportItem.getResourceList();
                                    if (resourceList != null && resourceList.size() > 0) {
                                        for (DownLoadItem downLoadItem : resourceList) {
                                            ids.add(downLoadItem.getName());
                                        }
                                    }
                                    Intent intent = PhotoShowActivity.createIntent(HomeworkReportActivity.this, (ArrayList<String>) images, reportItem, ids);
                                    startActivity(intent);
                                } else {
                                    showMessage("图片不存在！");
                                }
                            }else if ("20".equals(reportItem.getModuleId())){ // 口语交际
                                // This branch opens the speech screen without checking the item's
                                // contents first.
                                startActivity(SpeechHomeworkShowActivity.newIntent(HomeworkReportActivity.this, reportItem));
                            } else if ("26".equals(reportItem.getModuleId())) { // 听力练习
                                // A null question list blocks the listening screen, which binds
                                // nothing without it.
                                if (reportItem.getQuestionList() == null) {
                                    showMessage("旧版本所提交作业无法查看详情！");
                                } else {
                                    startActivity(ListenExerciseHomeworkShowActivity.newIntent(HomeworkReportActivity.this, reportItem));
                                }
                            }  else if ("25".equals(reportItem.getModuleId())) { // 兴趣口语
                                // The interest screen works from the resource list, so a null or
                                // empty list is refused here.
                                if (reportItem.getResourceList() == null || reportItem.getResourceList().isEmpty()) {
                                    showMessage("作业报告资源错误！");
                                } else {
                                    // Only the first resource's question list is checked. A null
                                    // there is treated as an old submission that cannot be shown.
                                    if (reportItem.getResourceList().get(0).getQuestionList() == null){
                                        showMessage("旧版本所提交作业无法查看详情！");
                                    }else {
                                        startActivity(InterestExerciseHomeworkShowActivity.newIntent(HomeworkReportActivity.this, reportItem));
                                    }
                                }
                            }
                        }
                    });
                }
                // 首次最快完成作业学生
                if (firstCompleteItems != null) {
                    // A null list of fastest finishers leaves the second list unbound; a non-null
                    // one is shown in full.
                    FirstCompleteAdapter firstCompleteAdapter = new FirstCompleteAdapter(HomeworkReportActivity.this, firstCompleteItems);
                    submitRecyclerView.setLayoutManager(new MyLinearLayoutManager(HomeworkReportActivity.this));
                    submitRecyclerView.setNestedScrollingEnabled(false);
                    submitRecyclerView.setAdapter(firstCompleteAdapter);
                }
            }

            @Override
            public void onMessage(String errorInfo) {
                // Every error callback shows its message and then hides loading. The labels and
                // lists stay as they were.
                showMessage(errorInfo);
                hideLoading();

            }

            @Override
            public void onFailMessage(String error) {
                showMessage(error);
                hideLoading();

            }

            @Override
            public void onError(HttpErrorItem error) {
                showMessage(error.getMsg());
                hideLoading();
            }
        });

    }
    /**
     * Sends an implicit broadcast whose action is REFRESH_LIST. The constructor already sets that
     * action, so setAction only repeats it.
     */
    private void sendRefreshBroadcast() {
        Intent it = new Intent("REFRESH_LIST");
        it.setAction("REFRESH_LIST");
        sendBroadcast(it);
    }
}
