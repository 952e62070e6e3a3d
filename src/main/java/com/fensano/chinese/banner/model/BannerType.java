/*
 * Enumerates banner kinds, with None kept for an unrecognized type.
 */
package com.fensano.chinese.banner.model;

public enum BannerType {

    None,                   //非法类型
    LearningCampGroup       //分班语言班

}
