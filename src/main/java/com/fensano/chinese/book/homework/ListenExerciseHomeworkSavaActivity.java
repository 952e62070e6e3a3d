/*
 * Screen for saving a listening-exercise homework with a chosen number of listens. The intent
 * carries the selected item ids, book and unit names, unit id and subject count as strings.
 * initViews fills a spinner with the options 1 to 3 and routes the cancel, save and spinner-icon
 * buttons to onClick. Save builds a ListenExerciseHomeworkItem, broadcasts it under
 * "RECEIVER_Add_LISTEN_EXERCISE", closes the exercise list and selection activities on the stack,
 * and finishes.
 */
package com.fensano.chinese.book.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.model.item.ListenExerciseHomeworkItem;
import com.fensano.chinese.book.listenExercise.ListenExerciseListActivity;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.ActivityCollector;

/**
 *
 * 听力练习 家校本保存
 */
public class ListenExerciseHomeworkSavaActivity extends BaseActivity {

    private Spinner listenTimesSpinner;
    private String subjectCount;
    private String bookName;
    private String unitName;
    private String unitId;

    private String items;
    /**
     * The spinner's entries; the selected value is turned back into an int on save.
     */
    private Integer[] options = {1,2,3}; //听的次数

    @Override
    protected int getLayoutResId() {
        return R.layout.homework_cilckread_save_activity;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("听力训练作业");
        // 听的次数
        listenTimesSpinner = (Spinner) findCachedView(R.id.homework_listen_number);
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options);
        listenTimesSpinner.setAdapter(adapter);
        findCachedView(R.id.hw_cr_cancel).setOnClickListener(this);
        findCachedView(R.id.hw_cr_save).setOnClickListener(this);
        findCachedView(R.id.homework_spinner_iv).setOnClickListener(this);

    }

    @Override
    protected void initListeners() {
        // Each extra must be present; subjectCount must also be a decimal number, because save
        // parses it with Integer.parseInt.
        items = getIntent().getStringExtra("item");
        bookName = getIntent().getStringExtra("bookName");
        subjectCount = getIntent().getStringExtra("subjectCount");
        unitName = getIntent().getStringExtra("unitName");
        unitId = getIntent().getStringExtra("unitId");

        getTextView(R.id.homework_title).setText(bookName+unitName);
        // Fills the subject count into the prompt, e.g. "3" gives "已选3题，做".
        getTextView(R.id.homework_page_tip).setText(String.format("已选%s题，做",subjectCount));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hw_cr_cancel:
               finish();
                break;
            case R.id.hw_cr_save:
                // Goes from the selected Integer through toString and back, so the value is always
                // 1, 2 or 3.
                int listenTimes = Integer.parseInt(listenTimesSpinner.getSelectedItem().toString());
                Intent intent = new Intent();
                intent.setAction("RECEIVER_Add_LISTEN_EXERCISE");
                Bundle bundle = new Bundle();

                ListenExerciseHomeworkItem workItem = new ListenExerciseHomeworkItem();
                workItem.setListenTimes(listenTimes);
                workItem.setMoudleId(26);
                workItem.setSubjectCount(Integer.parseInt(subjectCount));
                // The comma-joined question ids arrive unchanged from the intent; unlike
                // ListenExerciseHomeworkActivity, no little count is set.
                workItem.setItems(items);
                workItem.setUnitId(unitId);
                workItem.setUnitName(unitName);
                bundle.putParcelable("item",workItem);

                intent.putExtras(bundle);
                sendBroadcast(intent);

                //关闭之前的activity
                for (int i = 0; i <ActivityCollector.INSTANCE.getStackList().size(); i++) {
                    Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                    if(activity.getClass().getSimpleName().equals(ListenExerciseListActivity.class.getSimpleName())){
                        ActivityCollector.INSTANCE.killActivity(activity);
                        // If killActivity removes the entry, stepping i back keeps the next one,
                        // now at the same index, from being skipped.
                        i--;
                    }else if(activity.getClass().getSimpleName().equals(ListenExerciseHomeworkActivity.class.getSimpleName())){
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    }
                }
                finish();
                break;
            case R.id.homework_spinner_iv:
                // Lets the arrow icon open the spinner's drop-down as if the spinner itself were
                // tapped.
                listenTimesSpinner.performClick();
                break;
        }
    }


}
