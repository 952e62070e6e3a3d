/*
 * Holds one downloadable item's display and homework data on top of the shared download state it
 * inherits from DownLoadPubItem, and carries it between Android components as a Parcelable.
 * Setters store values as given, except the cover image, which passes through
 * AppHelper.normalizeUrl. writeToParcel writes the parent's fields first and then this class's,
 * and the Parcel constructor reads them back in that same order.
 */
package com.fensano.chinese.book.download.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.book.homework.student.model.SubQuestionListBean;

import java.util.List;

public class DownLoadItem extends DownLoadPubItem implements Parcelable{
    private String name = "";
    private String fileType = "";
    private String coverImage = "";
    private boolean isHscreen = false;
    private String unitName = "";
    /**
     * Null until set; it is parceled as a typed list of SubQuestionListBean, so a null list is
     * written as null and comes back as null.
     */
    private List<SubQuestionListBean> questionList;//作业内容
    private String rightRate = "";

    public String getRightRate() {
        return rightRate;
    }

    public void setRightRate(String rightRate) {
        this.rightRate = rightRate;
    }

    public List<SubQuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<SubQuestionListBean> questionList) {
        this.questionList = questionList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getCoverImage() {
        return coverImage;
    }

    /**
     * Null or empty input is ignored and the previous value (initially "") is kept, so a blank
     * cover never erases one already stored.
     */
    public void setCoverImage(String coverImage) {
        if (!TextUtils.isEmpty(coverImage))
            this.coverImage = AppHelper.normalizeUrl(coverImage);
    }

    public boolean isHscreen() {
        return isHscreen;
    }

    public void setHscreen(boolean hscreen) {
        isHscreen = hscreen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DownLoadItem() {
    }

    public static final Creator<DownLoadItem> CREATOR = new Creator<DownLoadItem>() {
        @Override
        public DownLoadItem createFromParcel(Parcel source) {
            return new DownLoadItem(source);
        }

        @Override
        public DownLoadItem[] newArray(int size) {
            return new DownLoadItem[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes: the parent's fields through super(in)
     * first, then name, fileType, coverImage, the screen flag as a byte, unitName, questionList
     * and rightRate. A field added on one side only shifts every later read.
     */
    protected DownLoadItem(Parcel in) {
        super(in);
        this.name = in.readString();
        this.fileType = in.readString();
        this.coverImage = in.readString();
        this.isHscreen = in.readByte() != 0;
        this.unitName = in.readString();
        this.questionList = in.createTypedArrayList(SubQuestionListBean.CREATOR);
        this.rightRate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.fileType);
        dest.writeString(this.coverImage);
        // The boolean travels as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (this.isHscreen ? 1 : 0));
        dest.writeString(this.unitName);
        dest.writeTypedList(this.questionList);
        dest.writeString(this.rightRate);
    }
}
