/*
 * Draws a swipeable month calendar with a 6×7 day grid on two alternating pages of a ViewFlipper.
 * Both pages are built once in init. Moving a month toggles currentPage, refills that page with
 * refreshDays and then flips to it with a slide animation, so a page is filled before it is shown.
 * refreshDays reads the displayed month and two maps keyed by yyyy-MM-dd, one for marked days and
 * one for day backgrounds, and records each drawn cell's key in dateGrid for click callbacks.
 * Horizontal flings and the public month methods report the new month 1-based to an optional
 * listener.
 */
package com.fensano.chinese.point.sign;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {
    /**
     * The displayed year and 0-based month (0 to 11). Every place that changes them also sets
     * displayedCalendar to the first of that month.
     */
    private int year, month;
    /**
     * Six rows of seven cover the largest case: a 31-day month starting on a Saturday needs 6
     * leading blanks plus 31 days, 37 cells.
     */
    private int rowCount = 6, columnCount = 7;
    /**
     * Holds the yyyy-MM-dd key of each cell for click callbacks. Cells left blank on a refresh
     * hold null.
     */
    private String[][] dateGrid = new String[6][7];
    private String[] weekDayNames = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * today decides which month gets day text colors and which day is green. tempCalendar is
     * scratch space reused to build date keys.
     */
    private Calendar today;
    private Calendar displayedCalendar;
    private Calendar tempCalendar;
    /**
     * Both maps are keyed by strings as built by formatDate, so callers must pass zero-padded
     * yyyy-MM-dd keys for them to match a cell.
     */
    private Map<String, Integer> markedDays;
    private Map<String, Integer> dayBgColors;

    public static final int COLOR_RED = Color.parseColor("#FF0000");
    public static final int COLOR_WHITE = Color.parseColor("#FFFFFF");
    public static final int COLOR_BLACK = Color.parseColor("#000000");
    public static final int COLOR_GRAY = Color.parseColor("#ff999999");
    public static final int COLOR_GREEN = Color.parseColor("#8FC43E");
    // #alpha+rgb, alpha for transparent
    public static final int COLOR_TRANSPARENT = Color.parseColor("#00FFFFFF");

    private OnCalendarClickListener clickListener;
    private OnDateChangedListener dateChangedListener;

    /**
     * Width and height in pixels of each day's TextView, set from 30dp in init.
     */
    private int cellSize = -1;
    private float titleHeight;

    private GestureDetector gestureDetector;
    private Animation pushLeftIn, pushLeftOut, pushRightIn, pushRightOut;

    /**
     * currentPage is the page refreshDays writes to. It must be the page the flipper is about to
     * show, or the new month would be drawn on the hidden page.
     */
    private LinearLayout frontPage, backPage, currentPage;

    public SignCalendar(Context context) {
        super(context);
        init();
    }

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        today = Calendar.getInstance();
        displayedCalendar = Calendar.getInstance();
        tempCalendar = Calendar.getInstance();
        markedDays = new HashMap<>();
        dayBgColors = new HashMap<>();

        // Converted once here, so every day view created later by getDayLayout uses the same pixel
        // size.
        cellSize = CommonUtils.dpToPx(getContext(), 30);

        setBackgroundColor(COLOR_TRANSPARENT);
        // 手势识别
        gestureDetector = new GestureDetector(getContext(), this);

        // 动画效果
        pushLeftIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
        pushLeftOut = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        pushRightIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
        pushRightOut = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);

        // 初始化翻转页面
        frontPage = new LinearLayout(getContext());
        frontPage.setOrientation(LinearLayout.VERTICAL);
        frontPage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        backPage = new LinearLayout(getContext());
        backPage.setOrientation(LinearLayout.VERTICAL);
        backPage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // The front page is shown first, so it must also be the first page that refreshDays fills.
        currentPage = frontPage;

        // The flipper holds only these two children, which lets both month methods flip to
        // whichever page is hidden.
        addView(frontPage);
        addView(backPage);

        // Build page
        buildPage(frontPage);
        buildPage(backPage);

        // 填充数据
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        // Day 1 is required because refreshDays takes the first row's leading blanks from this
        // date's weekday.
        displayedCalendar.set(year, month, 1);
        refreshDays();
    }

    private void buildPage(LinearLayout page) {
        // 日历头部 - 星期
        LinearLayout weekNameRow = new LinearLayout(getContext());
        weekNameRow.setBackgroundColor(COLOR_RED);
        weekNameRow.setOrientation(LinearLayout.HORIZONTAL);
        // The week-name row has weight 0.5 against the day matrix's 7, so it gets 0.5/7.5 of the
        // height the weights divide.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
        titleHeight = getResources().getDimension(R.dimen.historyscore_tb);
        weekNameRow.setLayoutParams(layoutParams);
        page.addView(weekNameRow);
        for (int i = 0; i < columnCount; i++) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, 10, 0, 10);
            textView.setText(weekDayNames[i]);
            textView.setTextColor(COLOR_WHITE);
            textView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
            weekNameRow.addView(textView);
        }

        // 日历主体
        LinearLayout dayMatrix = new LinearLayout(getContext());
        dayMatrix.setOrientation(LinearLayout.VERTICAL);
        dayMatrix.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 7));
        page.addView(dayMatrix);

        for (int row = 0; row < rowCount; row++) {
            final LinearLayout dayRow = new LinearLayout(getContext());
            dayRow.setOrientation(LinearLayout.HORIZONTAL);
            dayRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));
            dayMatrix.addView(dayRow);
            for (int col = 0; col < columnCount; col++) {
                RelativeLayout cell = new RelativeLayout(getContext());
                cell.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1.0f));
                cell.setBackgroundResource(R.color.gray1);
                cell.setClickable(false);
                dayRow.addView(cell);

                // The handler finds the cell's row and column from its position among its parents'
                // children instead of capturing them, then looks up the key in dateGrid. A blank
                // cell passes a null date.
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewGroup rowLayout = (ViewGroup) v.getParent();
                        int col = 0;
                        for (int k = 0; k < rowLayout.getChildCount(); k++) {
                            if (v.equals(rowLayout.getChildAt(k))) {
                                col = k;
                                break;
                            }
                        }
                        ViewGroup matrixLayout = (ViewGroup) rowLayout.getParent();
                        int row = 0;
                        for (int k = 0; k < matrixLayout.getChildCount(); k++) {
                            if (rowLayout.equals(matrixLayout.getChildAt(k))) {
                                row = k;
                                break;
                            }
                        }
                        if (clickListener != null) {
                            clickListener.onDayClick(row, col, dateGrid[row][col]);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the content for one cell: a centered LinearLayout holding one square TextView of
     * cellSize on each side. refreshDays reaches the text as child 0 of this layout.
     */
    private LinearLayout getDayLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(params);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(cellSize, cellSize);

        TextView txt = new TextView(getContext());
        txt.setLayoutParams(textParams);
        txt.setGravity(Gravity.CENTER);
        layout.addView(txt);
        return layout;
    }

    /**
     * Fills currentPage for the month in displayedCalendar, walking the cells row by row and
     * numbering days from 1 with index. lead is the weekday of the 1st minus 1, with Sunday as 1.
     * If the 1st is a Wednesday (4), lead is 3, so row 0 leaves columns 0 to 2 blank and day 1
     * goes in column 3.
     */
    private void refreshDays() {
        int lead = displayedCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        int days = 0;
        int index = 1;

        days = getDaysInMonth(displayedCalendar.get(Calendar.YEAR), displayedCalendar.get(Calendar.MONTH));

        // 当前显示的是否为今天所在的月份
        boolean isCurrentMonth = false;
        // Day text colors are set only when the displayed month contains today. In any other month
        // all text stays gray.
        if ((today.get(Calendar.YEAR) == displayedCalendar.get(Calendar.YEAR)) && today.get(Calendar.MONTH) == displayedCalendar.get(Calendar.MONTH)) {
            isCurrentMonth = true;
        }
        int currentDay = today.get(Calendar.DATE);

        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                RelativeLayout cell = getCellLayout(row, col);

                TextView txt = null;
                // The first refresh of a page adds the day view and later refreshes reuse it,
                // which is why every cell is reset to blank before it is drawn.
                if (cell.getChildCount() > 0) {
                    LinearLayout temp = (LinearLayout) cell.getChildAt(0);
                    txt = (TextView) temp.getChildAt(0);
                } else {
                    LinearLayout temp = getDayLayout();
                    txt = (TextView) temp.getChildAt(0);
                    cell.addView(temp);
                }
                txt.setBackgroundColor(Color.TRANSPARENT);
                txt.setTextColor(COLOR_GRAY);
                txt.setText("");
                if (isCurrentMonth) {
                    if (currentDay == index) {
                        txt.setTextColor(COLOR_GREEN);
                    } else {
                        txt.setTextColor(COLOR_BLACK);
                    }
                }

                dateGrid[row][col] = null;
                boolean isDraw = false;
                // Row 0 draws from column lead onward. Later rows draw until index passes the
                // month's length and leave the remaining cells blank with a null key.
                if (row == 0) {
                    isDraw = (col >= lead);
                } else if (index <= days) {
                    isDraw = true;
                }

                if (isDraw) {
                    // 填充日期
                    txt.setText(index + "");

                    // tempCalendar is set to the drawn day of the displayed month only to build
                    // that day's key.
                    tempCalendar.set(displayedCalendar.get(Calendar.YEAR), displayedCalendar.get(Calendar.MONTH), index);
                    String date = formatDate(tempCalendar);

                    dateGrid[row][col] = date;

                    // The stored value is passed to setBackgroundResource, so it is used as a
                    // resource id.
                    if (dayBgColors.get(date) != null) {
                        txt.setBackgroundResource(dayBgColors.get(date));
                    } else {
                        txt.setBackgroundColor(Color.TRANSPARENT);
                    }

                    // The marked drawable is applied after the map background, so a mark wins over
                    // a background set for the same day.
                    if (markedDays.get(date) != null) {
                        txt.setBackgroundResource(R.drawable.icon_no_like);
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Toggles the page before refreshDays so the new month is drawn on the hidden page. With
     * exactly two children, showNext then flips to that same page.
     */
    public synchronized void showNextMonth() {
        // 切换日历
        if (currentPage == frontPage) {
            currentPage = backPage;
        } else {
            currentPage = frontPage;
        }
        // 动画及页面切换
        setInAnimation(pushLeftIn);
        setOutAnimation(pushLeftOut);
        // December (11) rolls over to January (0) of the next year.
        if (month == 11) {
            year++;
            month = 0;
        } else {
            month++;
        }
        displayedCalendar.set(year, month, 1);
        refreshDays();
        showNext();

        if (dateChangedListener != null) {
            // The listener receives a 1-based month, for example 12 after moving to December.
            dateChangedListener.onDateChanged(year, month + 1);
        }
    }

    /**
     * Mirrors showNextMonth: it toggles the page, steps back one month with January wrapping to
     * December of the previous year, and slides in from the right.
     */
    public synchronized void showPreviousMonth() {
        // 切换日历
        if (currentPage == frontPage) {
            currentPage = backPage;
        } else {
            currentPage = frontPage;
        }
        // 动画及页面切换
        setInAnimation(pushRightIn);
        setOutAnimation(pushRightOut);
        if (month == 0) {
            year--;
            month = 11;
        } else {
            month--;
        }
        displayedCalendar.set(year, month, 1);
        refreshDays();
        showPrevious();

        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(year, month + 1);
        }
    }

    public int getCalendarYear() {
        return displayedCalendar.get(Calendar.YEAR);
    }

    /**
     * Returns a 1-based month, unlike the internal month field.
     */
    public int getCalendarMonth() {
        return displayedCalendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 标记日历
     */
    public void markDays(List<String> dates, int color) {
        // Adds each date to the marked set and redraws once. A duplicate date just overwrites its
        // entry, and marks are only added here, never removed.
        for (int i = 0; i < dates.size(); i++) {
            markedDays.put(dates.get(i), color);
        }
        refreshDays();
    }

    /**
     * Converts the Date to a key through tempCalendar, then stores it and redraws through the
     * String overload.
     */
    public void setCalendarDayBgColor(Date date, int color) {
        tempCalendar.setTime(date);
        String dateKey = formatDate(tempCalendar);
        setCalendarDayBgColor(dateKey, color);
    }

    public void setCalendarDayBgColor(String date, int color) {
        dayBgColors.put(date, color);
        refreshDays();
    }

    public void setCalendarDaysBgColor(List<String> dates, int color) {
        for (int i = 0; i < dates.size(); i++) {
            dayBgColors.put(dates.get(i), color);
        }
        refreshDays();
    }

    public void setCalendarDayBgColor(String[] dates, int color) {
        for (int i = 0; i < dates.length; i++) {
            dayBgColors.put(dates[i], color);
        }
        refreshDays();
    }

    /**
     * Returns the live map, so changes made through it show up on the next redraw.
     */
    public Map<String, Integer> getDayBgColorMap() {
        return dayBgColors;
    }

    /**
     * Replaces the map without redrawing. The new backgrounds appear on the next refreshDays, for
     * example after a month change.
     */
    public void setDayBgColorMap(Map<String, Integer> colorMap) {
        dayBgColors = colorMap;
    }

    /**
     * clear() drops all fields so only the year and month count. getActualMaximum then gives the
     * month's length, for example 29 for February in a leap year.
     */
    private int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Always reads currentPage. Child 0 of a page is the week-name row, so the day matrix is child
     * 1.
     */
    private RelativeLayout getCellLayout(int row, int col) {
        LinearLayout tableLayout = (LinearLayout) currentPage.getChildAt(1);
        LinearLayout rowLayout = (LinearLayout) tableLayout.getChildAt(row);
        RelativeLayout columnLayout = (RelativeLayout) rowLayout.getChildAt(col);
        return columnLayout;
    }

    /**
     * Calendar months are 0-based, hence the +1. The parts are zero-padded, so a Calendar at month
     * index 2, day 5 gives a key ending in -03-05.
     */
    private String formatDate(Calendar calendar) {
        return padNumber(calendar.get(Calendar.YEAR), 4)
                + "-" + padNumber((calendar.get(Calendar.MONTH) + 1), 2)
                + "-" + padNumber(calendar.get(Calendar.DATE), 2);
    }

    /**
     * For length 2, numbers under 10 get one leading zero, so 7 becomes 07. Length 4 adds zeros
     * chosen by the number's range, and any other length returns the plain number.
     */
    private static String padNumber(int number, int length) {
        String str;
        if (length == 2) {
            if (number < 10) {
                str = "0" + number;
            } else {
                str = "" + number;
            }
        } else if (length == 4) {
            if (number < 10) {
                str = "000" + number;
            } else if (number < 100 && number > 10) {
                str = "00" + number;
            } else if (number < 1000 && number > 100) {
                str = "0" + number;
            } else {
                str = "" + number;
            }
        } else {
            str = "" + number;
        }
        return str;
    }

    /**
     * The gesture detector sees every touch before the child cells do. An event is kept from the
     * cells only when the detector reports it as handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Returning false here keeps the press from being treated as handled, so taps still reach the
     * day cells.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling left by more than 20 pixels shows the next month and a fling right by more than
        // 20 shows the previous one; smaller moves change nothing. Returning false lets the event
        // continue to the children.
        if (e1.getX() - e2.getX() > 20) {
            showNextMonth();
        } else if (e1.getX() - e2.getX() < -20) {
            showPreviousMonth();
        }

        return false;
    }

    public OnCalendarClickListener getOnCalendarClickListener() {
        return clickListener;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public OnDateChangedListener getOnCalendarDateChangedListener() {
        return dateChangedListener;
    }

    public void setOnCalendarDateChangedListener(OnDateChangedListener dateChangedListener) {
        this.dateChangedListener = dateChangedListener;
    }

    /**
     * Returns the live Calendar. Changing it, like calling setThisday, affects highlighting only
     * after the next refresh.
     */
    public Calendar getThisday() {
        return today;
    }

    public void setThisday(Date date) {
        today.setTime(date);
    }

    /**
     * Fired when a day cell is clicked. row and col index the 6×7 grid.
     */
    public interface OnCalendarClickListener {
        /**
         * date carries the yyyy-MM-dd key stored in dateGrid for that cell.
         */
        void onDayClick(int row, int col, String date);
    }

    /**
     * Fired after each month change with the new year and a 1-based month.
     */
    public interface OnDateChangedListener {
        void onDateChanged(int year, int month);
    }

}
