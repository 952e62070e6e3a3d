package com.fensano.chinese.book.listenExercise;

import java.io.Serializable;

/**
 * One option of a ListenExercise. The flags are kept as text: isRight and userSelected are "1"
 * or "0".
 */
public class ListenExerciseOption implements Serializable {

    private String id;
    /** The label shown on the option ("A", "B" ..., or the user's answer on fill-in questions). */
    private String abc;
    private String answerIndex;
    private String content;
    private String contentImage;
    private String isRight;
    private String userSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAbc() {
        return abc;
    }

    public void setAbc(String abc) {
        this.abc = abc;
    }

    public String getAnswerIndex() {
        return answerIndex;
    }

    public void setAnswerIndex(String answerIndex) {
        this.answerIndex = answerIndex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentImage() {
        return contentImage;
    }

    public void setContentImage(String contentImage) {
        this.contentImage = contentImage;
    }

    public String getIsRight() {
        return isRight;
    }

    public void setIsRight(String isRight) {
        this.isRight = isRight;
    }

    public String getUserSelected() {
        return userSelected;
    }

    public void setUserSelected(String userSelected) {
        this.userSelected = userSelected;
    }
}
