/*
 * Lets the user pick a year and a month from two number pickers in a bottom sheet, and reports the
 * choice through DateSelectListener. show() passes the starting year and month as fragment
 * arguments and keeps the listener on the instance. initViews reads them back and builds both
 * picker lists, and onClick turns the picked indexes back into a year and a 1-based month before
 * it calls the listener and dismisses the dialog.
 */
package com.fensano.chinese.main.sentence;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;

import java.util.Calendar;

public class SentenceDateDialog extends BaseDialogFragment {

    private final int minYear = 2010;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private String[] currentYearMonths;
    private String[] allYearMonths;
    private int currentYear;
    private int currentMonth;

    private DateSelectListener listener;

    /**
     * The month is expected 1-based (1–12), and both callers in this package pass Calendar.MONTH +
     * 1.
     */
    public static void show(Activity activity, int year, int month, DateSelectListener listener) {
        SentenceDateDialog dialog = new SentenceDateDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        dialog.setArguments(bundle);
        dialog.listener = listener;
        dialog.showFragment(activity, dialog);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sentence_date_dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The BottomDialog style and bottom gravity anchor the sheet to the lower edge of the
        // screen, and setDialogWidth then stretches it to the full display width.
        Dialog mDialog = new Dialog(getActivity(), R.style.BottomDialog);

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        return mDialog;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.dialogUpDownAnim;
    }

    @Override
    public void setDialogWidth() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int widthPixels = displayMetrics.widthPixels;
            Window window = dialog.getWindow();
            window.setLayout(widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void initViews(View v) {
        int year = getArguments().getInt("year");
        int month = getArguments().getInt("month");

        getButton(R.id.date_save).setOnClickListener(this);
        getButton(R.id.date_cancel).setOnClickListener(this);

        yearPicker = (NumberPicker) findCachedView(R.id.date_year);
        monthPicker = (NumberPicker) findCachedView(R.id.date_month);

        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values are chosen by scrolling rather than typed.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        yearPicker.setMinValue(0);

        monthPicker.setMinValue(0);

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        if (month == 0) {
            month = currentYear;
        }

        // Index 0 is the current year, counting down to minYear
        String[] years = new String[currentYear - minYear + 1];
        // The index stays 0, meaning the current year, when the requested year lies outside the
        // range from currentYear down to minYear.
        int defaultYearIndex = 0;
        for (int i = currentYear; i >= minYear; i--) {
            // Index k shows currentYear − k. When the current year is 5 above minYear, the array
            // holds 6 entries and index 5 is minYear.
            years[currentYear - i] = i + "年";
            if (i == year) {
                defaultYearIndex = currentYear - i;
            }
        }

        // The displayed values are cleared before the range changes, so the picker never maps
        // values onto an array of a different length.
        yearPicker.setDisplayedValues(null);
        yearPicker.setMaxValue(years.length - 1);
        yearPicker.setDisplayedValues(years);
        yearPicker.setValue(defaultYearIndex);

        // The month arrays this listener uses are built later in this method, before any user
        // scroll can fire it.
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The current year only offers months up to the current one
                if (newVal == 0) {
                    // A month index past currentMonth would not exist in the shorter list, so the
                    // selection moves to the first month.
                    if (monthPicker.getValue() > currentMonth) {
                        monthPicker.setValue(0);
                    }

                    monthPicker.setDisplayedValues(null);
                    monthPicker.setMaxValue(currentYearMonths.length - 1);
                    monthPicker.setDisplayedValues(currentYearMonths);
                    monthPicker.setWrapSelectorWheel(false);
                } else if (oldVal == 0) {
                    monthPicker.setDisplayedValues(null);
                    monthPicker.setMaxValue(allYearMonths.length - 1);
                    monthPicker.setDisplayedValues(allYearMonths);
                    monthPicker.setWrapSelectorWheel(false);
                }
            }
        });

        allYearMonths = new String[12];
        // Calendar.MONTH is zero-based, so a currentMonth of 2 gives 3 entries: the first through
        // the third month.
        currentYearMonths = new String[currentMonth + 1];
        for (int i = 0; i < 12; i++) {
            allYearMonths[i] = (i + 1) + "月";
            if (i <= currentMonth) {
                currentYearMonths[i] = (i + 1) + "月";
            }
        }

        String[] initialMonths = defaultYearIndex == 0 ? currentYearMonths : allYearMonths;
        monthPicker.setDisplayedValues(null);
        monthPicker.setMaxValue(initialMonths.length - 1);
        monthPicker.setDisplayedValues(initialMonths);
        // The 1-based month becomes a zero-based picker index, so month 5 selects index 4.
        monthPicker.setValue(month > 0 ? (month - 1) : 0);

        // NumberPicker re-enables wrapping when its range changes, so wrapping is switched off
        // after every range update, here and in the year listener.
        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setWrapSelectorWheel(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_save:
                // This reverses the index mapping: a year index of 2 and a month index of 4 give
                // currentYear − 2 and month 5.
                int year = currentYear - yearPicker.getValue();
                int month = monthPicker.getValue() + 1;
                if (listener != null) {
                    listener.onDateSelected(year, month);
                }
                dismissDialog();
                break;
            case R.id.date_cancel:
                dismissDialog();
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroyCleanup() {
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

    public interface DateSelectListener {
        void onDateSelected(int year, int month);
    }
}
