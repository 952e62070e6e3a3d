/*
 * Provides start and stop hooks for a page.
 */
package com.fensano.chinese.txtreader.contract;

public interface PageLifecycle {
    void onStart();

    void onStop();
}
