/*
 * Receives a font size change as a float value.
 */
package com.fensano.chinese.txtreader.contract;

public interface FontSizeListener {
    void onFontSizeChanged(float fontSize);
}
