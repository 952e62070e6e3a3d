/*
 * Maps module ids, held as strings, to book module actions, each with a display name. None has an
 * empty id and name and is the fallback. getType switches on fixed string literals, so it keeps
 * matching the original ids even after setId changes a constant.
 */
package com.fensano.chinese.main.book.model;

/**
 * 说明:书籍模块动作
 */
public enum  BookModuleType {
    //无效的
    None("",""),
    //课本点读
    ClickRead("8","课本点读"),
    //配套影音
    VideoAndAudio("13","配套影音"),
    //语音评测
    SpeechEvaluation("20","语音评测"),
    //单词拼写
    WordSpelling("23","单词拼写"),
    //听力训练
    ListenExercise("26","听力训练"),
    //配音比赛
    DubbingCompetition("27","配音比赛"),
    //微课堂
    MicroClass("29","微课堂"),
    //基础训练
    BasicTraining("31","基础训练"),
    //听课文
    ListeningBook("32","听课文"),
    //快捷翻译
    QuickTransliation("100","快捷翻译"),
    //课外阅读
    OutsideReading("101","课外阅读"),
    //绘本欣赏
    PictureBook("24","绘本欣赏");

    private String id;
    private String name;

    BookModuleType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /**
     * The setters change the shared enum constant for all code in the process, not a copy.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * For example, getType("24") returns PictureBook and getType("99") returns None. A null id
     * throws NullPointerException, because a switch on a String calls hashCode on it.
     */
    public static BookModuleType getType(String id) {
        BookModuleType type;
        switch (id) {
            case "8":
                type = ClickRead;
                break;
            case "13":
                type = VideoAndAudio;
                break;
            case "20":
                type = SpeechEvaluation;
                break;
            case "23":
                type = WordSpelling;
                break;
            case "26":
                type = ListenExercise;
                break;
            case "27":
                type = DubbingCompetition;
                break;
            case "29":
                type = MicroClass;
                break;
            case "31":
                type = BasicTraining;
                break;
            case "32":
                type = ListeningBook;
                break;
            case "100":
                type = QuickTransliation;
                break;
            case "101":
                type = OutsideReading;
                break;
            case "24":
                type = PictureBook;
                break;
            default:
                type = None;
        }
        return type;
    }
}
