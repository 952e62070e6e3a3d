/*
 * Maps a topic message's stored integer code to a message kind, with None for codes that match no
 * kind and LoadingMore for code 1000.
 */
package com.fensano.chinese.learningcamp.model;

/**
 * 课程话题消息类型
 */
public enum LearningCampTopicMsgType {

    /**
     * None's own value -1 is not a case in getType, yet getType(-1) still returns None through the
     * default.
     */
    None(-1),

    System(0),

    Text(10),

    Picture(20),

    Audio(30),

    Video(40),

    Web(50),

    ClickRead(60),

    LoadingMore(1000);

    private int value;

    LearningCampTopicMsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only the exact listed codes match; anything else, such as 15, returns None. Example: 30
     * gives Audio and 1000 gives LoadingMore.
     */
    public static LearningCampTopicMsgType getType(int value) {
        LearningCampTopicMsgType result = None;

        switch (value) {
            case 0:
                result = System;
                break;
            case 10:
                result = Text;
                break;
            case 20:
                result = Picture;
                break;
            case 30:
                result = Audio;
                break;
            case 40:
                result = Video;
                break;
            case 50:
                result = Web;
                break;
            case 60:
                result = ClickRead;
                break;
            case 1000:
                result = LoadingMore;
                break;
        }

        return result;
    }
}
