/*
 * Binds a ReaderCallback to a ReaderView in one call.
 */
package com.fensano.chinese.txtreader.contract;

import com.fensano.chinese.txtreader.core.ReaderView;

public interface ReaderAttacher {
    void attach(ReaderCallback callback, ReaderView view);
}
