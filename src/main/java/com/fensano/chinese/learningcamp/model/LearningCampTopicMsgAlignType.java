/*
 * Maps a message's stored align code to a layout position: 0 middle, 1 left, 2 right.
 */
package com.fensano.chinese.learningcamp.model;

/**
 * 课程话题消息排列方式
 */
public enum LearningCampTopicMsgAlignType {

    Middle(0),

    Left(1),

    Right(2);

    private int value;

    LearningCampTopicMsgAlignType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 1 or 2, such as 0 or 7, falls back to Middle.
     */
    public static LearningCampTopicMsgAlignType getAlignType(int value) {
        LearningCampTopicMsgAlignType result = Middle;

        switch (value) {
            case 1:
                result = Left;
                break;
            case 2:
                result = Right;
                break;
        }

        return result;
    }
}
