/*
 * Builds the screen where the user titles a set of homework items, picks publish and end times,
 * selects classes and submits it. newIntent packs the items and the book. initViews fills in
 * defaults: a title from today's month and day, a publish time of now, and a deadline three days
 * on. initListeners asks the presenter for the class list, which comes back through showClazzList
 * and creates the selection adapter. chooseEndDate, the picker dialogs and onDatePicked all write
 * the shared publishTime and deadline fields. The create button runs checkAndPublish; after
 * confirmation, publish flattens everything into form fields and publishHomework sends them.
 */
package com.fensano.chinese.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.homework.adapter.ClazzSelectAdapter;
import com.fensano.chinese.book.homework.model.item.BaseHomeworkItem;
import com.fensano.chinese.book.homework.model.item.ClickReadHomeworkItem;
import com.fensano.chinese.book.homework.model.item.GameHomeworkItem;
import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.book.homework.model.item.ListenExerciseHomeworkItem;
import com.fensano.chinese.book.homework.model.item.SpeechHomeworkItem;
import com.fensano.chinese.book.homework.model.item.WordDictationHomeworkItem;
import com.fensano.chinese.book.homework.widget.HomeworkDatePickerDialog;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.me.clazz.model.bean.ApplyStateBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzInfoBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzListBean;
import com.fensano.chinese.me.clazz.presenter.ClazzListPresenter;
import com.fensano.chinese.me.clazz.view.ClazzListView;
import com.fensano.chinese.message.ConfirmDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkLayoutActivity extends BaseActivity<ClazzListPresenter> implements ClazzListView {

    TextView titleView;
    TextView startDateView;
    TextView endDateView;
    TextView validityView;
    MyRecyclerView recyclerView;
    ClazzSelectAdapter classAdapter;
    /**
     * Starts as the moment initViews runs. onDatePicked replaces it for type 0, and
     * checkAndPublish resets it to now unless customTimeSet is true.
     */
    private Calendar publishTime;//作业发布时间
    /**
     * Null means no end time. Otherwise checkAndPublish requires it to be no earlier than
     * publishTime.
     */
    private Calendar deadline;//截止日期
    private Calendar threeDaysLater;
    private Calendar sevenDaysLater;
    /**
     * This is the same list the adapter shows, so the adapter's selected positions index straight
     * into it in publish.
     */
    private List<ClazzListBean> clazzList;
    /**
     * Pads hours and minutes to two digits, so 9 is shown as "09" and 0 as "00".
     */
    private DecimalFormat durationFormat;
    /**
     * Tells checkAndPublish to keep the chosen publish time rather than overwrite it with the
     * submit time.
     */
    private boolean customTimeSet;
    private BookInfoItem bookItem;
    private ArrayList<BaseHomeworkItem> homeworkItems;

    /**
     * The bundle keys must match the ones read back in initViews ("homeworkList") and
     * initListeners ("bookItem").
     */
    public static Intent newIntent(Context context,ArrayList<BaseHomeworkItem> homeworkItems,BookInfoItem bookItem){
        Intent intent=new Intent(context,HomeworkLayoutActivity.class);
        Bundle bundle=new Bundle();
        // 要跳转页面传的字段
        bundle.putParcelableArrayList("homeworkList",homeworkItems);
        bundle.putSerializable("bookItem",bookItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.homework_layout_activity;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("发布作业");
        presenter=new ClazzListPresenter(this);
        // publish walks these items in this order, and their count is sent as the unit total.
        homeworkItems = this.getIntent().getParcelableArrayListExtra("homeworkList");
        // 将页面控件与id进行绑定。
        recyclerView = getRecyclerView(R.id.homework_recyclerview);
        // The empty text appears when the class adapter holds no classes.
        showEmptyView(recyclerView, "暂无班级~", getLinearLayout(R.id.homework_class_box));
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        //设置分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        durationFormat = new DecimalFormat("00");
        titleView = getEditText(R.id.homework_title);
        publishTime = Calendar.getInstance();
        titleView.setText(String.format("%d月%d日作业", publishTime.get(Calendar.MONTH) + 1, publishTime.get(Calendar.DAY_OF_MONTH)));
        startDateView = getTextView(R.id.homework_start_date);
        endDateView = getTextView(R.id.homework_end_date);
        validityView = getTextView(R.id.homework_day);
        titleView.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        findCachedView(R.id.homework_create_btn).setOnClickListener(this);
        threeDaysLater = (Calendar) publishTime.clone();
        threeDaysLater.add(Calendar.DATE, 3);
        // The default deadline is publish time plus 3 days. deadline shares this object, but
        // chooseEndDate later assigns a new clone to threeDaysLater, so deadline keeps its
        // value.
        deadline = threeDaysLater;
        // Label form is month月day日 HH:mm, using the padded hour and minute.
        endDateView.setText(String.format("%d月%d日 %s:%s", deadline.get(Calendar.MONTH) + 1, deadline.get(Calendar.DAY_OF_MONTH), durationFormat.format(deadline.get(Calendar.HOUR_OF_DAY)), durationFormat.format(deadline.get(Calendar.MINUTE))));
        validityView.setText("有效期：3天");

    }

    @Override
    public void onClick(View what) {
        switch (what.getId()) {
            case R.id.homework_create_btn:
                checkAndPublish();
                break;
            case R.id.homework_start_date:
                // The picker gets the current time, the current publish time and type 0, which
                // onDatePicked treats as the publish time.
                HomeworkDatePickerDialog dialog = HomeworkDatePickerDialog.newInstance(Calendar.getInstance().getTimeInMillis(), publishTime.getTimeInMillis(), 0);
                dialog.showFragment(this,dialog);
                break;
            case R.id.homework_end_date:
                chooseEndDate();
                break;
        }
    }

    private void chooseEndDate(){
        // Both labels are recomputed from the current publishTime on every open, so they follow a
        // publish time changed since the screen opened.
        threeDaysLater = (Calendar) publishTime.clone();
        threeDaysLater.add(Calendar.DATE, 3);
        sevenDaysLater = (Calendar) publishTime.clone();
        sevenDaysLater.add(Calendar.DATE, 7);
        ActionSheet.createBuilder(this,getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles(String.format("%d月%d日 %s:%s (3天后)", threeDaysLater.get(Calendar.MONTH) + 1, threeDaysLater.get(Calendar.DAY_OF_MONTH), durationFormat.format(threeDaysLater.get(Calendar.HOUR_OF_DAY)), durationFormat.format(threeDaysLater.get(Calendar.MINUTE))), String.format("%d月%d日 %s:%s (7天后)", sevenDaysLater.get(Calendar.MONTH) + 1, sevenDaysLater.get(Calendar.DAY_OF_MONTH), durationFormat.format(sevenDaysLater.get(Calendar.HOUR_OF_DAY)), durationFormat.format(sevenDaysLater.get(Calendar.MINUTE))), "设定其他时间...", "不设定截止时间")
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean i) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int i) {
                // Works on a clone so that adding days never moves publishTime. The index i
                // follows the order of the button titles above: 0 is three days, 1 is seven days,
                // 2 is a custom time, and 3 is no end time.
                Calendar calendar = (Calendar) publishTime.clone();
                switch (i) {
                    case 0:
                        calendar.add(Calendar.DATE, 3);
                        endDateView.setText(String.format("%d月%d日 %s:%s", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), durationFormat.format(calendar.get(Calendar.HOUR_OF_DAY)), durationFormat.format(calendar.get(Calendar.MINUTE))));
                        validityView.setText("有效期：3天");
                        deadline = calendar;
                        break;
                    case 1:
                        calendar.add(Calendar.DATE, 7);
                        endDateView.setText(String.format("%d月%d日 %s:%s", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), durationFormat.format(calendar.get(Calendar.HOUR_OF_DAY)), durationFormat.format(calendar.get(Calendar.MINUTE))));
                        validityView.setText("有效期：7天");
                        deadline = calendar;
                        break;
                    case 2:
                        // The picker opens at the existing deadline, or at the publish time when
                        // there is none. Type 1 sends the result to the deadline branch of
                        // onDatePicked.
                        HomeworkDatePickerDialog dialog = HomeworkDatePickerDialog.newInstance(publishTime.getTimeInMillis(), deadline == null ? publishTime.getTimeInMillis() : deadline.getTimeInMillis(), 1);
                        dialog.showFragment(HomeworkLayoutActivity.this,dialog);
                        break;
                    case 3:
                        // A null deadline means no end time. checkAndPublish and publish both treat it
                        // that way.
                        deadline = null;
                        endDateView.setText("不设定截止时间");
                        validityView.setText("有效期：永久");
                        break;
                }
            }
        }).show();
    }

    private void checkAndPublish() {
        String itemHint = "作业将立即发布给学生";
        // Without a custom time, the publish time becomes the submit moment, so both the deadline
        // check below and the request use that moment.
        if (!customTimeSet)
            publishTime.setTime(new Date(System.currentTimeMillis()));
        if (customTimeSet) {
            String sTime = String.format("%d月%d日 %s:%s", publishTime.get(Calendar.MONTH) + 1, publishTime.get(Calendar.DAY_OF_MONTH), durationFormat.format(publishTime.get(Calendar.HOUR_OF_DAY)), durationFormat.format(publishTime.get(Calendar.MINUTE)));
            itemHint = "作业将于" + sTime + "发布";
        }
        // The checks run in this order, and the first failure shows its message and stops. A
        // deadline equal to the publish time passes.
        if (deadline != null && deadline.getTimeInMillis() < publishTime.getTimeInMillis()) {
            showMessage("截止日期不能小于发布日期");
            return;
        } else if (TextUtils.isEmpty(titleView.getText().toString().trim())) {
            showMessage("作业名不能为空！");
            return;
        }  else if (classAdapter == null) {
            showMessage("请选择班级");
            return;
        } else if (classAdapter.getSelectedIds().size() == 0) {
            showMessage("请选择发布班级");
            return;
        } else if (clazzList == null) {
            showMessage("请先创建班级");
        } else {
            // Only the right button leads to publish. The left one just returns true.
            ConfirmDialog.show(HomeworkLayoutActivity.this, "提示", itemHint, new ConfirmDialog.ConfirmCallback() {
                @Override
                public boolean onLeftClick() {
                    return true;
                }

                @Override
                public boolean onRightClick() {
                    publish();
                    return true;
                }
            });
        }
    }

    private void publish() {
        // 获取选择班级的id
        List<Integer> selectCLazs = classAdapter.getSelectedIds();
        final StringBuilder clazzIds = new StringBuilder();
        for (int i=0;i<selectCLazs.size();i++){
            Integer intClass = selectCLazs.get(i);
            //找到id
            String clazzId = clazzList.get(intClass).getId();
            // 拼接字符串
            if (i == selectCLazs.size()-1){
                clazzIds.append(clazzId);

            }else {
                clazzIds.append(clazzId).append(",");
            }
        }
        final String classId = clazzIds.toString();
        String title = titleView.getText().toString().trim();
        // No zero padding here, so a time of 9:05 is sent as "9:5".
        final String publishDate = String.format("%d-%d-%d %d:%d", publishTime.get(Calendar.YEAR), publishTime.get(Calendar.MONTH) + 1, publishTime.get(Calendar.DAY_OF_MONTH),
                publishTime.get(Calendar.HOUR_OF_DAY), publishTime.get(Calendar.MINUTE));
        String deadLine = "";
        BigDecimal validTime = null;
        if (deadline != null) {
            deadLine = String.format("%d-%d-%d %d:%d", deadline.get(Calendar.YEAR), deadline.get(Calendar.MONTH) + 1, deadline.get(Calendar.DAY_OF_MONTH),
                    deadline.get(Calendar.HOUR_OF_DAY), deadline.get(Calendar.MINUTE));
            // The millisecond gap is divided by one day as a double, then rounded half up to whole
            // days. For example, 3 days 12 hours gives 3.5 and then 4. With no deadline, deadLine
            // stays "" and validTime stays null.
            double days = (deadline.getTime().getTime() - publishTime.getTime().getTime()) / (1000 * 60 * 60 * 24.0);
            validTime = new BigDecimal(days).setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        Map<String,String> homeworkMap = new HashMap<>();
        // 取出homeworkItems中的作业类型数据封装成map
        for (int i=0;i<homeworkItems.size();i++){
            BaseHomeworkItem baseHomeworkItem = homeworkItems.get(i);
            //点读作业
            if(baseHomeworkItem instanceof  ClickReadHomeworkItem){
                //点读
                ClickReadHomeworkItem item = (ClickReadHomeworkItem) baseHomeworkItem;
                String pageIndexs = item.getPageIndexs();
                // Copies the unit id into the item's own resourceId before reading it back, so the
                // passed-in item is changed too.
                item.setResourceId(item.getUnitId());
                homeworkMap.put(String.format("detailList[%d].resourceId", i), item.getResourceId());
                homeworkMap.put(String.format("detailList[%d].listenTimes", i), item.getListenTimes()+"");
                homeworkMap.put(String.format("detailList[%d].chapterPage", i), pageIndexs);
                // Each fixed item type sends its own constant moduleId here. Game items instead
                // send the value from getMoudleId.
                homeworkMap.put(String.format("detailList[%d].moduleId", i), 8+"");
                homeworkMap.put(String.format("detailList[%d].chapterNo",i),item.getChapterTitles());
            }
            // 口语作业
            if (baseHomeworkItem instanceof SpeechHomeworkItem){
                SpeechHomeworkItem item = (SpeechHomeworkItem) baseHomeworkItem;
                int challengeCount = item.getChallengeCount();
                int evaluationCount = item.getEvaluationCount();
                String unitId = item.getUnitId();
                homeworkMap.put(String.format("detailList[%d].resourceId", i), unitId);
                homeworkMap.put(String.format("detailList[%d].voicetestTimes", i), evaluationCount+"");
                homeworkMap.put(String.format("detailList[%d].challengeTimes", i), challengeCount+"");
                homeworkMap.put(String.format("detailList[%d].moduleId",i),20+"");
            }
            // 单词默写作业
            if (baseHomeworkItem instanceof  WordDictationHomeworkItem){
                WordDictationHomeworkItem item = (WordDictationHomeworkItem) baseHomeworkItem;
                String unitId = item.getUnitId();
                int listenTimes = item.getListenTimes();
                homeworkMap.put(String.format("detailList[%d].resourceId", i), unitId);
                homeworkMap.put(String.format("detailList[%d].listenTimes", i), listenTimes+"");
                homeworkMap.put(String.format("detailList[%d].moduleId",i),23+"");
            }
            // 听力练习
            if (baseHomeworkItem instanceof ListenExerciseHomeworkItem){
                ListenExerciseHomeworkItem item = (ListenExerciseHomeworkItem) baseHomeworkItem;
                String unitId = item.getUnitId();
                int listenTimes = item.getListenTimes();
                homeworkMap.put(String.format("detailList[%d].resourceId", i), unitId);
                homeworkMap.put(String.format("detailList[%d].listenTimes", i), listenTimes+"");
                homeworkMap.put(String.format("detailList[%d].moduleId",i),26+"");
                homeworkMap.put(String.format("detailList[%d].chapterNo", i),item.getItems());
                homeworkMap.put(String.format("detailList[%d].subjectCount", i),item.getSubjectCount()+"");
            }
            // 游戏
            if (baseHomeworkItem instanceof GameHomeworkItem){
                GameHomeworkItem item = (GameHomeworkItem) baseHomeworkItem;
                String unitId = item.getUnitId();
                int listenTimes = item.getListenTimes();
                // A game with module id 20 sends its items string as the resource id; every other
                // game sends its unit id.
                if (item.getMoudleId()==20){
                    homeworkMap.put(String.format("detailList[%d].resourceId", i), item.getItems());

                }else {
                    homeworkMap.put(String.format("detailList[%d].resourceId", i), unitId);
                }
                homeworkMap.put(String.format("detailList[%d].listenTimes", i), listenTimes + "");
                homeworkMap.put(String.format("detailList[%d].moduleId", i), item.getMoudleId() + "");
                homeworkMap.put(String.format("detailList[%d].chapterNo", i), item.getItems());
                homeworkMap.put(String.format("detailList[%d].subjectCount", i), item.getSubjectCount() + "");
                // Only these module ids add a chapterPage: subName for 13, 15 and 20, and chapter
                // titles for 32. Any other game sends none.
                if (item.getMoudleId() == 13 || item.getMoudleId() == 15 || item.getMoudleId() == 20) {
                    homeworkMap.put(String.format("detailList[%d].chapterPage", i), item.getSubName());
                }
                if (item.getMoudleId() == 32){
                    homeworkMap.put(String.format("detailList[%d].chapterPage", i), item.getChapterTitles());
                }
            }

        }
        // 调用发布作业接口
        publishHomework(SessionCache.getUid(),title,publishDate,deadLine,validTime==null?"0":validTime.toString(),homeworkItems.size()+"",classId,bookItem.getId(),homeworkMap);

    }

    public void markCustomTimeSet() {
        // Once set, checkAndPublish keeps the picked publishTime instead of resetting it to now. Nothing
        // shown here sets the flag back to false.
        customTimeSet = true;
    }

    @Override
    protected void initListeners() {
        // The loading view stays up until showClazzList or showError hides it.
        showLoading();
        presenter.loadClazzList(SessionCache.getUid());
        // publish reads this book's id, so it must be set before the user submits.
        bookItem = (BookInfoItem) getIntent().getSerializableExtra("bookItem");

    }

    /**
     * type 0 updates the publish time, and any other value updates the deadline. Changing one
     * never moves the other.
     */
    public void onDatePicked(Calendar calendar, int type) {
        if (type == 0) {
            publishTime = (Calendar) calendar.clone();
            startDateView.setText(String.format("%d月%d日 %s:%s", publishTime.get(Calendar.MONTH) + 1, publishTime.get(Calendar.DAY_OF_MONTH), durationFormat.format(publishTime.get(Calendar.HOUR_OF_DAY)), durationFormat.format(publishTime.get(Calendar.MINUTE))));
        } else {
            deadline = (Calendar) calendar.clone();
            endDateView.setText(String.format("%d月%d日 %s:%s", deadline.get(Calendar.MONTH) + 1, deadline.get(Calendar.DAY_OF_MONTH), durationFormat.format(deadline.get(Calendar.HOUR_OF_DAY)), durationFormat.format(deadline.get(Calendar.MINUTE))));
        }
        // With no deadline, the validity label keeps the text set by chooseEndDate or initViews.
        if (deadline != null) {
            String duration = formatDuration(publishTime.getTime().getTime(), deadline.getTime().getTime());
            validityView.setText(String.format("有效期：%s", duration));
        }
    }

    /**
     * Splits the gap into whole days, the hours left over, then the minutes left over, using
     * truncating integer division. For example, 3 days 2 hours 30 minutes gives day 3, then hour
     * 74−72=2, then min 4470−4320−120=30, which becomes "3天2小时30分". A negative gap of 90 minutes
     * gives "0天-1小时-30分".
     */
    public static String formatDuration(long startTime, long endTime) {
        long duration = endTime - startTime;
        long day = duration / (24 * 60 * 60 * 1000);
        long hour = (duration / (60 * 60 * 1000) - day * 24);
        long min = ((duration / (60 * 1000)) - day * 24 * 60 - hour * 60);
        return day + "天" + hour + "小时" + min + "分";
    }

    @Override
    public void showClazzList(List<ClazzListBean> clazzList, ApplyStateBean applyState, String appUrl, List<HomeworkListItem> homeworkList, long currentTime) {
        hideLoading();
        // A null result becomes an empty list, so the adapter and publish always hold a non-null
        // list and the empty view can show.
        if (clazzList == null)
            clazzList = new ArrayList<>();
        this.clazzList = clazzList;
        classAdapter = new ClazzSelectAdapter(this,clazzList);
        classAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Toggling flips the row's selected state. publish later reads the selected
                // positions from the adapter.
                classAdapter.toggleSelection(position);
            }
        });
        recyclerView.setAdapter(classAdapter);
    }

    @Override
    public void showError(String error) {
        hideLoading();
        showMessage(error);

    }

    @Override
    public void showClazzInfo(ClazzInfoBean clazzInfo) {
    }

    @Override
    public void onLeaveSuccess() {
    }


    public void publishHomework(String uid, String title, String startTime, String endTime, String validTime, String unitTotalSize, String clazzIds, String bookId,Map<String, String>homeworkParams){
        showLoading();
       // The arguments are passed in the order publishHomework received them, with the flattened
       // item fields last.
       ApiClient.getInstance().createService().publishHomework(uid,title,startTime,endTime,validTime,unitTotalSize,clazzIds,bookId,homeworkParams).enqueue(new HttpCallback<JSONObject>() {
           @Override
           public void onSuccess(BaseCallModel jsonObjectBaseCallModel) throws JSONException {
               hideLoading();
               // Opens the list for the same book with a null class id, then finishes this form.
               Intent intent=HomeworkListActivity.newIntent(HomeworkLayoutActivity.this,bookItem,null);
               startActivity(intent);
               finish();
               showMessage("发布成功");
           }

           @Override
           public void onFail(BaseCallModel jsonObjectBaseCallModel) {
               hideLoading();
               // On failure the form stays open with all entries kept, so the user can submit
               // again.
               showMessage(jsonObjectBaseCallModel.msg);
           }

           @Override
           public void onError(String error) {
               hideLoading();
               showMessage(error);
           }
       });
    }

}
