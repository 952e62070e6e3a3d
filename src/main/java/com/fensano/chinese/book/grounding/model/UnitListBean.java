package com.fensano.chinese.book.grounding.model;

import java.io.Serializable;
import java.util.List;

/**
 * One unit of a book's listening material, parsed by fastjson from the unit list; the download
 * fields are filled on the device.
 */
public class UnitListBean implements Serializable {
    private String id;
    private String name;
    private String image;
    private int quantity;
    private List<QuestionListBean> questionList;

    private int downLoadStatus;
    private int downLoadProgress;
    private int downLoadId;
    private String saveFilePath;
    private String msg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public int getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(int downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    public int getDownLoadId() {
        return downLoadId;
    }

    public void setDownLoadId(int downLoadId) {
        this.downLoadId = downLoadId;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One question of the unit: its MP3 file and the clip list (rectInfo, a JSON array text).
     */
    public static class QuestionListBean implements Serializable {
        private String id;
        private String name;
        private String mp3File;
        private String rectInfo;

        private byte downLoadStatus;
        private double downLoadProgress;
        private int downLoadId;
        private String saveFilePath;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMp3File() {
            return mp3File;
        }

        public void setMp3File(String mp3File) {
            this.mp3File = mp3File;
        }

        public String getRectInfo() {
            return rectInfo;
        }

        public void setRectInfo(String rectInfo) {
            this.rectInfo = rectInfo;
        }

        public byte getDownLoadStatus() {
            return downLoadStatus;
        }

        public void setDownLoadStatus(byte downLoadStatus) {
            this.downLoadStatus = downLoadStatus;
        }

        public double getDownLoadProgress() {
            return downLoadProgress;
        }

        public void setDownLoadProgress(double downLoadProgress) {
            this.downLoadProgress = downLoadProgress;
        }

        public int getDownLoadId() {
            return downLoadId;
        }

        public void setDownLoadId(int downLoadId) {
            this.downLoadId = downLoadId;
        }

        public String getSaveFilePath() {
            return saveFilePath;
        }

        public void setSaveFilePath(String saveFilePath) {
            this.saveFilePath = saveFilePath;
        }
    }
}
