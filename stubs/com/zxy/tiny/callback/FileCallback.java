// Stand-in for the Tiny image compressor's FileCallback (the library is not served): the path of
// the compressed JPEG, or isSuccess false.
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile);
}
