/*
 * Describes one page by its text, length, and start and end offsets.
 */
package com.fensano.chinese.txtreader.contract;

public interface PageInfo {
    int getStartOffset();

    int getEndOffset();

    String getText();

    int getLength();
}
