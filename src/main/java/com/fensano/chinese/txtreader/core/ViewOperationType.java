package com.fensano.chinese.txtreader.core;

/**
 * What a tap on the reader page does. TapSelectWord: a tap selects the word under the finger.
 */
public enum ViewOperationType {
    TapSelectWord
}
