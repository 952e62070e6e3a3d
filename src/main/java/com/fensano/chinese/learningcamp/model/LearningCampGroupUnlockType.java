package com.fensano.chinese.learningcamp.model;

/**
 * 天数解锁类型
 */
public enum LearningCampGroupUnlockType {
    /**
     * There are no explicit values, so ordinals follow declaration order: NoLimit 0, NatureDay 1.
     */
    NoLimit,        //无限制
    NatureDay       //按自然日解锁
}
