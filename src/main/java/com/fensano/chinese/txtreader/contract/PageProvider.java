/*
 * Creates a ReaderController for a width and height, in page or scroll form.
 */
package com.fensano.chinese.txtreader.contract;

public interface PageProvider {
    ReaderController createPageController(int width, int height);

    ReaderController createScrollController(int width, int height);
}
