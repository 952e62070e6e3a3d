package com.fensano.chinese.main.book.model;

/**
 * 说明:课本类型
 */
public enum  BookType {
    // 普通课本
    Normal,
    // 点读课本
    ClickRead,
    // 绘本
    PictureBook,
    // 合集
    Bundle,
    // 功能项
    Function

}
