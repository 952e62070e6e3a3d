package com.fensano.chinese.book.homework.model.item;

/**
 * One recorded sentence of a speech homework: the unit detail it belongs to, the recording and
 * its score. Parsed with fastjson from the challenge detail list.
 */
public class HomeworkSpeechShowItem {

    private String chlunitDetailId;
    private String mp3File;
    private int score;

    public String getChlunitDetailId() {
        return chlunitDetailId;
    }

    public void setChlunitDetailId(String chlunitDetailId) {
        this.chlunitDetailId = chlunitDetailId;
    }

    public String getMp3File() {
        return mp3File;
    }

    public void setMp3File(String mp3File) {
        this.mp3File = mp3File;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
