/*
 * Decides from a float distance whether the next or previous page may turn.
 */
package com.fensano.chinese.txtreader.contract;

public interface PageTurnChecker {
    boolean canTurnNext(float distance);

    boolean canTurnPrev(float distance);
}
