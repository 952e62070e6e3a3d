package com.fensano.chinese.framework.server;

/**
 * 描述: 文件上传下载等带进度操作的回调接口
 */
public interface ProgressCallback {
    /**
     * 下载等大文件操作进度更新方法
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
