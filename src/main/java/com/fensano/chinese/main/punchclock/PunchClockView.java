/*
 * Callbacks through which the punch-clock presenter passes loaded state and punch results on to
 * the screen.
 */
package com.fensano.chinese.main.punchclock;

import com.fensano.chinese.main.punchclock.model.PunchClockIdItem;
import com.fensano.chinese.main.punchclock.model.PunchClockPunchedItem;

public interface PunchClockView {
    void onIdLoaded(PunchClockIdItem item);
    void onPunchSuccess();
    void onPunchedLoaded(PunchClockPunchedItem item);
}
