package com.fensano.chinese.book.listentext.alarm;

/**
 * One weekday choice of an alarm: its number (0 Sunday to 6 Saturday), its shown name and whether
 * it is checked.
 */
public class AlarmWeekItem {
    private int week;
    private String name;
    private boolean checked;

    public AlarmWeekItem(int week, String name, boolean checked) {
        this.week = week;
        this.name = name;
        this.checked = checked;
    }

    public int getWeek() {
        return week;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
