/*
 * Lets a teacher pick repeat counts for one speech evaluation unit and hands the resulting
 * homework entry to whatever receives the "RECEIVER_Add_SPEECH_HOMEWORK" broadcast. initViews
 * reads the book, unit and selected-mode list from the launching intent and gives two spinners the
 * same 1–3 choices. initListeners uses those fields for the title and section visibility, so it
 * must run after initViews. Saving builds a SpeechHomeworkItem, broadcasts it, closes any
 * SpeechActivity and SpeechListActivity left on the activity stack, then finishes this screen.
 */
package com.fensano.chinese.book.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fensano.chinese.R;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.homework.model.item.SpeechHomeworkItem;
import com.fensano.chinese.book.speechevaluation.SpeechActivity;
import com.fensano.chinese.book.speechevaluation.SpeechListActivity;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.ActivityCollector;

import java.util.ArrayList;

public class SpeechHomeworkSaveActivity extends BaseActivity {
    private Spinner listenSpinner;
    private Spinner listenSpinner2;
    private BookInfoItem bookInfo;
    private SpeechEvaluationListUnitItem speechItem;
    private LinearLayout challengeLayout;
    private LinearLayout evaluatingLayout;
    /**
     * Holds mode codes: 0 shows the challenge section and sets the challenge count, 1 shows the
     * evaluating section and sets the evaluation count.
     */
    private ArrayList<Integer> selectedList;

    @Override
    protected int getLayoutResId() {
        return R.layout.homework_speech_save_activity;
    }

    /**
     * The only counts either spinner offers; on save the chosen Integer's text is parsed back to
     * an int.
     */
    private Integer[] listenCounts = {1, 2, 3};


    @Override
    protected void initViews() {
        Intent intent = getIntent();

        bookInfo = (BookInfoItem) intent.getSerializableExtra("bookInfoItem");

        speechItem = (SpeechEvaluationListUnitItem) intent.getSerializableExtra("speechEvaluationListUnitItem");

        selectedList = intent.getIntegerArrayListExtra("selectedList");

        challengeLayout = getLinearLayout(R.id.ll_challenge);

        evaluatingLayout = getLinearLayout(R.id.ll_evaluating);

        listenSpinner = (Spinner) findViewById(R.id.homework_listen_number);

        listenSpinner2 = (Spinner) findViewById(R.id.homework_listen_number2);

        // Both spinners share one adapter; each Spinner still keeps its own selection, so only the
        // 1–3 options are shared.
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, listenCounts);
        listenSpinner.setAdapter(adapter);
        listenSpinner2.setAdapter(adapter);


        findViewById(R.id.hw_cr_cancel).setOnClickListener(this);
        findViewById(R.id.hw_cr_save).setOnClickListener(this);

        // The icons beside the spinners open the matching dropdown through performClick in
        // onClick.
        findViewById(R.id.homework_spinner_iv).setOnClickListener(this);
        findViewById(R.id.homework_spinner_iv2).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        getTextView(R.id.homework_title).setText(bookInfo.getName() + speechItem.getName());
        setToolbarTitle("语音评测作业");

        // Sections are only ever made visible here; a mode code absent from selectedList leaves
        // its section as the layout declares it.
        if (selectedList.contains(0)) {
            challengeLayout.setVisibility(View.VISIBLE);
        }

        if (selectedList.contains(1)) {
            evaluatingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.homework_spinner_iv:
                listenSpinner.performClick();
                break;
            case R.id.homework_spinner_iv2:
                listenSpinner2.performClick();
                break;
            case R.id.hw_cr_cancel:
                finish();
                break;
            case R.id.hw_cr_save:


                // getSelectedItem returns one of the listenCounts Integers, so toString and
                // parseInt recover it, e.g. 2 becomes 2; an untouched spinner yields the first
                // entry, 1.
                int listenCount = Integer.parseInt(listenSpinner.getSelectedItem().toString());
                int listenCount2 = Integer.parseInt(listenSpinner2.getSelectedItem().toString());
                //发送广播 设置发布作业的保存
                Intent intent = new Intent();
                intent.setAction("RECEIVER_Add_SPEECH_HOMEWORK");
                Bundle bundle = new Bundle();
                SpeechHomeworkItem item = new SpeechHomeworkItem();
                item.setUnitName(getIntent().getStringExtra("name"));
                item.setUnitId(speechItem.getOralunitId());
                item.setName(speechItem.getName());
                // 20 is the module id that HomeworkItemAdapter renders with the "语音评测：" label.
                item.setMoudleId(20);
                // The first spinner feeds the evaluation count (mode 1) and the second feeds the
                // challenge count (mode 0); a mode not selected leaves that count unset on the
                // item.
                if (selectedList.contains(1)) {
                    item.setEvaluationCount(listenCount);
                }

                if (selectedList.contains(0)) {
                    item.setChallengeCount(listenCount2);
                }
                bundle.putParcelable("item", item);
                intent.putExtras(bundle);
                sendBroadcast(intent);
                // Activities are matched by simple class name; i-- keeps the index on the entry
                // that moves into the removed slot, given that killActivity drops the activity
                // from getStackList.
                for (int i = 0; i < ActivityCollector.INSTANCE.getStackList().size(); i++) {
                    Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                    if (activity.getClass().getSimpleName().equals(SpeechActivity.class.getSimpleName())) {
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    } else if (activity.getClass().getSimpleName().equals(SpeechListActivity.class.getSimpleName())) {
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    }
                }
                // Runs after the stack cleanup so that this screen also closes once the broadcast
                // is sent.
                finish();
                break;
        }
    }
}
