package com.fensano.chinese.book.listenExercise;

import java.io.Serializable;
import java.util.List;

/**
 * One listening exercise question as the fragments show it. Parsed with fastjson from homework
 * replies, or converted from ListenExerciseTemp; passed between screens as a Serializable.
 * type and category are kept as text ("1", "3", "6" ...).
 */
public class ListenExercise implements Serializable {

    private String id;
    private String caption;
    private String name;
    private String paraphrase;
    private String title;
    private String titleMp3;
    private String titleImage;
    private String analyze;
    private String type;
    private String category;
    /** The option labels of a fill-in question, ";"-separated. */
    private String optionIndexAll;
    private List<ListenExerciseOption> optionList;

    /** The user's answer, ";"-separated, "*" for a blank left empty. */
    private String userAnswer;
    private boolean userFinished;
    private boolean userRight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParaphrase() {
        return paraphrase;
    }

    public void setParaphrase(String paraphrase) {
        this.paraphrase = paraphrase;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleMp3() {
        return titleMp3;
    }

    public void setTitleMp3(String titleMp3) {
        this.titleMp3 = titleMp3;
    }

    /**
     * The question's audio is its title mp3; setting null removes the audio prompt.
     */
    public void setAudioFile(String audioFile) {
        this.titleMp3 = audioFile;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getAnalyze() {
        return analyze;
    }

    public void setAnalyze(String analyze) {
        this.analyze = analyze;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOptionIndexAll() {
        return optionIndexAll;
    }

    public void setOptionIndexAll(String optionIndexAll) {
        this.optionIndexAll = optionIndexAll;
    }

    public List<ListenExerciseOption> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<ListenExerciseOption> optionList) {
        this.optionList = optionList;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public boolean isUserFinished() {
        return userFinished;
    }

    public void setUserFinished(boolean userFinished) {
        this.userFinished = userFinished;
    }

    public boolean isUserRight() {
        return userRight;
    }

    public void setUserRight(boolean userRight) {
        this.userRight = userRight;
    }
}
