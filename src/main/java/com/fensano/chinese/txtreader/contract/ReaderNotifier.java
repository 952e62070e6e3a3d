/*
 * Receives a message string together with a sender string.
 */
package com.fensano.chinese.txtreader.contract;

public interface ReaderNotifier {
    void onNotify(String sender, String message);
}
