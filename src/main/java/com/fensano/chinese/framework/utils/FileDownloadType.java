package com.fensano.chinese.framework.utils;

/**
 * Ordinals are stored in the database, so keep the order and add new types at the end.
 */
public enum FileDownloadType {
    Unspecified,//不详
    ExpandVideo,//视频
    ExpandAudio,//音频
    PictureBook,//绘本
    OutsideReading,//课外阅读
    eBook//图书
}
