package com.fensano.chinese.framework.utils;

/**
 * Ordinals are stored in the database, so keep the order and add new states at the end.
 */
public enum FileDownloadState {
    Unknown,//未知
    Downloading,//下载中
    Complete,//完成
    Error//下载出错
}
