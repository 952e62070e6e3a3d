/*
 * Bottom-anchored dialog for picking a day and a time. Day rows start at the "startDate" argument
 * and run for as many days as that date's year has, and the row matching "currentDate" is
 * pre-selected. On confirm, the chosen row index is added to the start date in days, and the time
 * picker's hour and minute replace the time. The result is rejected with a message if it falls
 * before the start. Otherwise it goes to the host activity together with type. Build the dialog
 * through newInstance so initViews finds its arguments, and host it in a HomeworkLayoutActivity.
 */
package com.fensano.chinese.book.homework.widget;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.HomeworkLayoutActivity;
import com.fensano.chinese.framework.base.BaseDialogFragment;

import java.util.Calendar;

public class HomeworkDatePickerDialog extends BaseDialogFragment {

    NumberPicker dayPicker;
    TimePicker timePicker;
    /**
     * Passed back to the host unchanged; it also picks the error wording, with 0 meaning a start
     * time and any other value meaning a deadline.
     */
    int type = 0;

    /**
     * startDate is day row 0 and the earliest moment accepted on confirm; currentDate only decides
     * which row is selected first.
     */
    Calendar startDate;
    Calendar currentDate;

    /**
     * min is stored as "startDate" and max as "currentDate", so max only sets the initial
     * selection, not an upper bound.
     */
    public static HomeworkDatePickerDialog newInstance(long min, long max, int type) {
        HomeworkDatePickerDialog dialog = new HomeworkDatePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("startDate", min);
        bundle.putLong("currentDate", max);
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.homework_date_picker_dialog;
    }

    @Override
    public boolean isNoTitle() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.homework_date_picker_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom gravity with match-parent width makes the dialog span the full width along the
        // bottom of the screen.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void setDialogWidth() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initViews(View view) {
        getButton(R.id.pick_cancel_btn).setOnClickListener(this);
        getButton(R.id.pick_sure_btn).setOnClickListener(this);
        dayPicker = (NumberPicker) findCachedView(R.id.numberpicker);
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values change by scrolling only.
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker = (TimePicker) findCachedView(R.id.timepicker);
        timePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(true);
        long startdateMillis = getArguments().getLong("startDate");
        long currentDateMillies = getArguments().getLong("currentDate");
        type = getArguments().getInt("type");
        startDate = Calendar.getInstance();
        startDate.setLenient(true);
        startDate.setTimeInMillis(startdateMillis);
        currentDate = Calendar.getInstance();
        currentDate.setLenient(true);
        currentDate.setTimeInMillis(currentDateMillies);
        Calendar cal = (Calendar) startDate.clone();
        int selected = -1;
        // The row count is the number of days in the start date's year, for example 365. Rows 0 to
        // 364 then cover the start day and the 364 days after it; if currentDate lies outside that
        // span, row 0 stays selected.
        String[] days = new String[cal.getActualMaximum(Calendar.DAY_OF_YEAR)];
        for (int i = 0; i < days.length; i++) {
            // The calendar advances only from the second pass on, so row i is always startDate
            // plus i days, the same offset onClick adds back from getValue().
            if (i > 0) cal.add(Calendar.DATE, 1);
            // Only month and day are compared. The first match wins, and index 0 is used when
            // nothing matches.
            if (selected < 0 && cal.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH)
                    && cal.get(Calendar.DATE) == currentDate.get(Calendar.DATE)) {
                selected = i;
            }
            // Calendar.MONTH is zero-based, hence the +1 in the label.
            days[i] = String.format(" %d月%d日 %s ", (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DATE), getWeekdayName(cal));
        }
        // The maximum is set before the displayed values, so the picker's range already covers
        // every label when they are applied; wrap-around is off, so the first and last days do not
        // join.
        dayPicker.setMaxValue(days.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setWrapSelectorWheel(false);
        dayPicker.setDisplayedValues(days);
        dayPicker.setValue(selected < 0 ? 0 : selected);
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    protected void onDestroyCleanup() {

    }

    /**
     * Maps the calendar's day of week to a Chinese weekday label, returning an empty string for
     * any value outside Sunday to Saturday.
     */
    public static String getWeekdayName(Calendar date) {
        String dayOfWeekName = "";
        switch (date.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dayOfWeekName = "星期日";
                break;
            case Calendar.MONDAY:
                dayOfWeekName = "星期一";
                break;
            case Calendar.TUESDAY:
                dayOfWeekName = "星期二";
                break;
            case Calendar.WEDNESDAY:
                dayOfWeekName = "星期三";
                break;
            case Calendar.THURSDAY:
                dayOfWeekName = "星期四";
                break;
            case Calendar.FRIDAY:
                dayOfWeekName = "星期五";
                break;
            case Calendar.SATURDAY:
                dayOfWeekName = "星期六";
                break;
        }
        return dayOfWeekName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_cancel_btn:
                dismiss();
                break;
            case R.id.pick_sure_btn:
                // The clone keeps startDate's seconds and milliseconds; only the day, hour and
                // minute are changed below.
                Calendar calendar = (Calendar) startDate.clone();
                int days = dayPicker.getValue();
                calendar.add(Calendar.DATE, days);
                // getHour and getMinute exist from API 23; older devices use the deprecated
                // getCurrentHour and getCurrentMinute instead.
                if (Build.VERSION.SDK_INT >= 23) {
                    calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                    calendar.set(Calendar.MINUTE, timePicker.getMinute());
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                }
                // Only the first row can fail this check. For example, with a start at 10:30,
                // choosing row 0 at 10:00 is 30 minutes earlier and shows the message, while row 1
                // at 10:00 passes.
                if (calendar.getTimeInMillis() < startDate.getTimeInMillis()) {
                    showMessage(type == 0 ? "开始时间必须大于当前时间" : "截止时间不能小于发布时间");
                } else {
                    ((HomeworkLayoutActivity) hostActivity).onDatePicked(calendar, type);
                    ((HomeworkLayoutActivity) hostActivity).markCustomTimeSet();
                    // Dismissal happens only on success, so after an invalid choice the dialog
                    // stays open for another try.
                    dismiss();
                }
                break;
            default:
                break;
        }
    }
}
