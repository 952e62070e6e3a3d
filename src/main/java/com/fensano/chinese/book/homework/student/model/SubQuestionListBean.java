/*
 * Holds indexTag, isRight and clazzRightRate for one sub-question and moves them through a Parcel
 * inside QuestionListBean.subQuestionList.
 */
package com.fensano.chinese.book.homework.student.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubQuestionListBean implements Parcelable {

    private int indexTag;
    private String isRight;
    private String clazzRightRate;

    public SubQuestionListBean() {
    }

    /**
     * Reads indexTag, isRight and clazzRightRate in the same order writeToParcel writes them;
     * changing one order without the other misreads every field.
     */
    protected SubQuestionListBean(Parcel in) {
        indexTag = in.readInt();
        isRight = in.readString();
        clazzRightRate = in.readString();
    }

    /**
     * Used by QuestionListBean's createTypedArrayList to rebuild each sub-question.
     */
    public static final Creator<SubQuestionListBean> CREATOR = new Creator<SubQuestionListBean>() {
        @Override
        public SubQuestionListBean createFromParcel(Parcel in) {
            return new SubQuestionListBean(in);
        }

        @Override
        public SubQuestionListBean[] newArray(int size) {
            return new SubQuestionListBean[size];
        }
    };

    public int getIndexTag() {
        return indexTag;
    }

    public void setIndexTag(int indexTag) {
        this.indexTag = indexTag;
    }

    public String getIsRight() {
        return isRight;
    }

    public void setIsRight(String isRight) {
        this.isRight = isRight;
    }

    public String getClazzRightRate() {
        return clazzRightRate;
    }

    public void setClazzRightRate(String clazzRightRate) {
        this.clazzRightRate = clazzRightRate;
    }

    /**
     * Returns 0 since no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(indexTag);
        dest.writeString(isRight);
        dest.writeString(clazzRightRate);
    }
}
