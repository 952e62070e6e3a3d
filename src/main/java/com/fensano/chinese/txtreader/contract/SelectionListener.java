/*
 * Receives the selected text, or a cancel notice instead.
 */
package com.fensano.chinese.txtreader.contract;

public interface SelectionListener {
    void onCancel();

    void onSelect(String selectedText);
}
