/*
 * Models one line of a speaking exercise: its text, a lowercase copy, its type, its audio URL, who
 * reads it and how, its translation, and the learner's saved recording record. It also carries
 * per-row playback and recording state, along with the download fields inherited from
 * DownLoadPubItem. It is Parcelable. writeToParcel writes its own fields first, then the inherited
 * ones, in a fixed order, and the private Parcel constructor reads them back in exactly that
 * order.
 */
package com.fensano.chinese.book.speechevaluation.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.fensano.chinese.book.download.model.DownLoadPubItem;
import com.fensano.chinese.framework.db.entity.SpokenInfo;

public class SpeechEvaluationDetailItem extends DownLoadPubItem {

    /**
     * String fields start as "" rather than null, so their getters return a non-null value until a
     * setter stores null.
     */
    private String text ="";
    private String lowercaseText ="";
    /**
     * Defaults to "2". SpeechEvaluationManager overwrites it with the server's integer type plus
     * one, as a string.
     */
    private String type ="2";
    /**
     * Styled form of the text. It is only stored and returned here, and it travels through the
     * Parcel with writeValue.
     */
    private SpannableString contextSpannable;
    /**
     * Stays null until setMp3File receives a non-empty name.
     */
    private String mp3File;
    /**
     * Record of the learner's saved recording for this line. It is null when none was matched or
     * when parsing skipped the lookup.
     */
    private SpokenInfo spokenInfo;
    private String readPeople ="";
    private int readTime = 0;
    private String translate = "";
    private String readSex = "A";
    private int readFace = 0;


    //播放进度
    private int speechProgress = 0; //语音进度
    /**
     * The progress values and flags from here down are row state for playback, recording and their
     * animations. The Parcel carries them too, so they survive being passed on.
     */
    private int playProgress = 0; //音频进度
    private boolean isEvaluation = false;//是否在跟读
    private int evaluationProgress = 0;//跟读进度
    private boolean isPlayAudio = false; //音频播放动画
    private boolean isPlayEvaluation = false; //跟读播放动画
    /**
     * Path of a recording, kept apart from spokenInfo. It defaults to "" and is never null unless
     * set so.
     */
    private String evaluationPath = "";


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLowercaseText() {
        return lowercaseText;
    }

    public void setLowercaseText(String lowercaseText) {
        this.lowercaseText = lowercaseText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMp3File() {
        return mp3File;
    }

    /**
     * Adds the fixed base URL to the name, so "a.mp3" becomes the base followed by "a.mp3". An
     * empty or null argument leaves the previous value untouched. It is not a reset.
     */
    public void setMp3File(String mp3File) {
        if (!TextUtils.isEmpty(mp3File)){
            this.mp3File = "http://res.audio-cdn.example/"+mp3File;
        }
    }

    public SpokenInfo getSpokenInfo() {
        return spokenInfo;
    }

    public void setSpokenInfo(SpokenInfo spokenInfo) {
        this.spokenInfo = spokenInfo;
    }

    public String getReadPeople() {
        return readPeople;
    }

    public void setReadPeople(String readPeople) {
        this.readPeople = readPeople;
    }

    public int getReadTime() {
        return readTime;
    }

    /**
     * Stores the argument times 1000, so 3 becomes 3000. getReadTime returns the multiplied value,
     * so passing that back in here would multiply it again.
     */
    public void setReadTime(int readTime) {
        this.readTime = readTime * 1000;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getReadSex() {
        return readSex;
    }

    public void setReadSex(String readSex) {
        this.readSex = readSex;
    }

    public int getReadFace() {
        return readFace;
    }

    public void setReadFace(int readFace) {
        this.readFace = readFace;
    }

    public int getSpeechProgress() {
        return speechProgress;
    }

    public void setSpeechProgress(int speechProgress) {
        this.speechProgress = speechProgress;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public boolean isPlayAudio() {
        return isPlayAudio;
    }

    public void setPlayAudio(boolean playAudio) {
        isPlayAudio = playAudio;
    }

    public boolean isPlayEvaluation() {
        return isPlayEvaluation;
    }

    public void setPlayEvaluation(boolean playEvaluation) {
        isPlayEvaluation = playEvaluation;
    }

    public String getEvaluationPath() {
        return evaluationPath;
    }

    public void setEvaluationPath(String evaluationPath) {
        this.evaluationPath = evaluationPath;
    }

    public boolean isEvaluation() {
        return isEvaluation;
    }

    public void setEvaluation(boolean evaluation) {
        isEvaluation = evaluation;
    }

    public int getEvaluationProgress() {
        return evaluationProgress;
    }

    public void setEvaluationProgress(int evaluationProgress) {
        this.evaluationProgress = evaluationProgress;
    }

    public SpannableString getContextSpannable() {
        return contextSpannable;
    }

    public void setContextSpannable(SpannableString contextSpannable) {
        this.contextSpannable = contextSpannable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(this.text);
        dest.writeString(this.type);
        dest.writeString(this.mp3File);
        dest.writeString(this.readPeople);
        dest.writeInt(this.readTime);
        dest.writeString(this.lowercaseText);
        dest.writeString(this.translate);
        dest.writeString(this.readSex);
        dest.writeInt(this.readFace);
        // writeValue tags the value's type and also accepts null, so a missing recording record
        // still round-trips.
        dest.writeValue(this.spokenInfo);
        dest.writeInt(this.speechProgress);
        dest.writeInt(this.playProgress);
        // Booleans are written as bytes 1 or 0 and read back as "not 0".
        dest.writeByte((byte) (isEvaluation ? 1 : 0));
        dest.writeInt(this.evaluationProgress);
        dest.writeByte((byte) (this.isPlayAudio ? 1 : 0));
        dest.writeByte((byte) (this.isPlayEvaluation ? 1 : 0));
        dest.writeString(this.evaluationPath);
        dest.writeValue(this.contextSpannable);
        // Inherited download fields follow the item's own fields, and the constructor reads them
        // in the same order.
        dest.writeString(getIcon());
        dest.writeString(getSuffix());
        dest.writeString(getSaveFilePath());
        dest.writeInt(getDownLoadStatus());
        dest.writeString(getMsg());
        dest.writeInt(getDownLoadId());
        dest.writeInt(getDownLoadProgress());
        dest.writeDouble(getSize());
        dest.writeString(getFilePath());
        dest.writeByte((byte) (isSendEmail()?1:0));
    }

    /**
     * Empty constructor used by the parser, which fills the item through setters.
     */
    public SpeechEvaluationDetailItem() {

    }

    /**
     * Assigns mp3File and readTime straight to the fields instead of through their setters. This
     * keeps the URL prefix and the ×1000 from being applied a second time to values that already
     * carry them.
     */
    private SpeechEvaluationDetailItem(Parcel in) {
        setId(in.readString());
        this.text = in.readString();
        this.type = in.readString();
        this.mp3File = in.readString();
        this.readPeople = in.readString();
        this.readTime = in.readInt();
        this.lowercaseText = in.readString();
        this.translate = in.readString();
        this.readSex = in.readString();
        this.readFace = in.readInt();
        this.spokenInfo = (SpokenInfo) in.readValue(SpokenInfo.class.getClassLoader());
        this.speechProgress = in.readInt();
        this.playProgress = in.readInt();
        this.isEvaluation = in.readByte() != 0;
        this.evaluationProgress = in.readInt();
        this.isPlayAudio = in.readByte() != 0;
        this.isPlayEvaluation = in.readByte() != 0;
        this.evaluationPath = in.readString();
        this.contextSpannable = (SpannableString) in.readValue(SpannableString.class.getClassLoader());
        setIcon(in.readString());
        setSuffix(in.readString());
        setSaveFilePath(in.readString());
        setDownLoadStatus(in.readInt());
        setMsg(in.readString());
        setDownLoadId(in.readInt());
        setDownLoadProgress(in.readInt());
        setSize(in.readDouble());
        setFilePath(in.readString());
        setSendEmail(in.readByte()!=0);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild items through the private constructor.
     */
    public static final Parcelable.Creator<SpeechEvaluationDetailItem> CREATOR = new Parcelable.Creator<SpeechEvaluationDetailItem>() {
        @Override
        public SpeechEvaluationDetailItem createFromParcel(Parcel source) {
            return new SpeechEvaluationDetailItem(source);
        }

        @Override
        public SpeechEvaluationDetailItem[] newArray(int size) {
            return new SpeechEvaluationDetailItem[size];
        }
    };
}
