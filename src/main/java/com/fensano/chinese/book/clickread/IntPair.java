/*
 * Holds two ints fixed at construction and returns them through its two getters.
 */
package com.fensano.chinese.book.clickread;

public class IntPair {
    private int first;
    private int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
