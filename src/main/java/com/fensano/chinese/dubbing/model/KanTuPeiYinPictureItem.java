/*
 * Serializable holder for one picture of a picture book or picture-dubbing item, with its file,
 * translation, system audio, sort position and read time, filled and read through plain accessors.
 */
package com.fensano.chinese.dubbing.model;

import java.io.Serializable;

/**
 * 绘本、看图 的图片
 */

public class KanTuPeiYinPictureItem implements Serializable {
    private String pictureName;
    private String pictureFile;
    private String pictureId;
    private String translate;
    private String sysAudio;
    private String audioName;
    private int sort;
    // 毫秒
    private double readTime;


    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(String pictureFile) {
        this.pictureFile = pictureFile;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getSysAudio() {
        return sysAudio;
    }

    public void setSysAudio(String sysAudio) {
        this.sysAudio = sysAudio;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public double getReadTime() {
        return readTime;
    }

    /**
     * Scales the argument by 1000 before storing it, so 2.5 is kept as 2500.0, and getReadTime
     * returns the scaled value unchanged. A value that is already in milliseconds would therefore
     * end up a thousand times too large.
     */
    public void setReadTime(double readTime) {
        this.readTime = readTime*1000;
    }
}
