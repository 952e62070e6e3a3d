/*
 * Punch categories. Their ordinals (0, 1 and 2) are the values sent to the server.
 */
package com.fensano.chinese.main.punchclock.model;

public enum PunchClockType {
    None, Study, Ebook
}
