package com.fensano.chinese.point;

import static org.junit.Assert.assertEquals;

import com.fensano.chinese.point.sign.SignCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in calendar pages month by month across year ends and reports 1-based months. */
@RunWith(RobolectricTestRunner.class)
public class SignCalendarTest {

    @Test
    public void monthsRollOverTheYear() {
        SignCalendar calendar = new SignCalendar(RuntimeEnvironment.getApplication());
        final int[] changed = new int[2];
        calendar.setOnCalendarDateChangedListener((year, month) -> {
            changed[0] = year;
            changed[1] = month;
        });
        int year = calendar.getCalendarYear();
        int month = calendar.getCalendarMonth();

        for (int i = 0; i < 12; i++) {
            calendar.showNextMonth();
        }
        assertEquals(year + 1, calendar.getCalendarYear());
        assertEquals(month, calendar.getCalendarMonth());
        assertEquals(year + 1, changed[0]);
        assertEquals(month, changed[1]);

        for (int i = 0; i < 12 + month; i++) {
            calendar.showPreviousMonth();
        }
        assertEquals(year - 1, changed[0]);
        assertEquals(12, changed[1]);
        assertEquals(12, calendar.getCalendarMonth());
    }
}
