/*
 * Receives the path of a file when it is opened or closed.
 */
package com.fensano.chinese.txtreader.contract;

public interface ResourceListener {
    void onFileOpened(String path);

    void onFileClosed(String path);
}
