/*
 * Reports reader readiness, TxtMsg messages and error strings.
 */
package com.fensano.chinese.txtreader.contract;

import com.fensano.chinese.txtreader.bean.TxtMsg;

public interface ReaderCallback {
    void onReady();

    void onMessage(TxtMsg msg);

    void onError(String error);
}
