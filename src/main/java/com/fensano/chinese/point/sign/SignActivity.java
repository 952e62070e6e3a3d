/*
 * Sets up the sign-in screen by finding its views, marking a fixed list of days on a SignCalendar
 * and keeping a year and month label in step with it. The previous and next buttons use the
 * activity as their click listener and move the calendar one month each. The calendar's
 * date-change listener rewrites the label after every move, whether it came from a button or a
 * swipe.
 */
package com.fensano.chinese.point.sign;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SignActivity extends BaseActivity {
    private SignCalendar calendar;
    private Button signButton;
    private TextView mainDayText;
    private TextView scoreText;

    @Override protected int getLayoutResId() {
        return R.layout.activity_sign;
    }

    @Override protected void initViews() {
        setToolbarTitle("签到");
        mainDayText = getTextView(R.id.activity_main_tv_main_day);
        scoreText = getTextView(R.id.activity_main_tv_score);
        calendar = (SignCalendar) findCachedView(R.id.activity_main_cv);
        signButton = getButton(R.id.activity_main_btn_sign);
        if (signButton != null) {
            signButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                }
            });
        }

        List<String> list = new ArrayList<>();
        list.add("2017-02-02");
        list.add("2017-03-02");
        list.add("2017-03-05");
        list.add("2017-03-16");
        list.add("2017-03-17");
        // markDays stores each yyyy-MM-dd string as a key and redraws, and any drawn day whose key
        // matches gets the marked background.
        calendar.markDays(list, 0);

        findCachedView(R.id.pre_month).setOnClickListener(this);
        findCachedView(R.id.next_month).setOnClickListener(this);
        // getCalendarMonth is already 1-based, which matches the month the change listener
        // receives, so both label updates read the same way.
        getTextView(R.id.date_tv).setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
        calendar.setOnCalendarDateChangedListener(new SignCalendar.OnDateChangedListener() {
            @Override
            public void onDateChanged(int year, int month) {
                getTextView(R.id.date_tv).setText(year + "年" + month + "月");
            }
        });
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_month:
                calendar.showPreviousMonth();
                break;
            case R.id.next_month:
                calendar.showNextMonth();
                break;
        }
    }

    @Override protected void initListeners() {

    }
}
