package com.fensano.chinese.framework.db.entity;

import java.io.Serializable;

/**
 * 口语评测记录
 */
public class SpokenInfo implements Serializable {
    private int id = -1;
    private String did;
    private String unitId;
    private int listen;
    private int speak;
    private int score;
    private String result;
    private String speakFilePath;

    public SpokenInfo() {
    }

    public SpokenInfo(String did, String unitId, int listen, int speak, int score, String result) {
        this.did = did;
        this.unitId = unitId;
        this.listen = listen;
        this.speak = speak;
        this.score = score;
        this.result = result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getListen() {
        return listen;
    }

    public void setListen(int listen) {
        this.listen = listen;
    }

    public int getSpeak() {
        return speak;
    }

    public void setSpeak(int speak) {
        this.speak = speak;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSpeakFilePath() {
        return speakFilePath;
    }

    public void setSpeakFilePath(String speakFilePath) {
        this.speakFilePath = speakFilePath;
    }
}
