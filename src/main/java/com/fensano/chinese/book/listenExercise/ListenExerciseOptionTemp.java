/*
 * Holds one answer option in a form that can be passed between Android components as a Parcel, and
 * converts it into a ListenExerciseOption. The Parcel constructor reads the five fields in the
 * same order writeToParcel writes them: idx, answerIdx, content, image, then right as one byte.
 * Any field that is added or reordered must change in both places together. CREATOR is what the
 * platform uses to rebuild single instances and arrays from a Parcel.
 */
package com.fensano.chinese.book.listenExercise;

import android.os.Parcel;
import android.os.Parcelable;

public class ListenExerciseOptionTemp implements Parcelable {

    private int idx;
    private int answerIdx;
    private String content;
    private String image;
    private boolean right;

    public ListenExerciseOptionTemp() {
    }

    protected ListenExerciseOptionTemp(Parcel in) {
        idx = in.readInt();
        answerIdx = in.readInt();
        content = in.readString();
        image = in.readString();
        // A boolean travels as a byte, so any nonzero value reads as true; writeToParcel writes 1
        // or 0.
        right = in.readByte() != 0;
    }

    public static final Creator<ListenExerciseOptionTemp> CREATOR = new Creator<ListenExerciseOptionTemp>() {
        @Override
        public ListenExerciseOptionTemp createFromParcel(Parcel in) {
            return new ListenExerciseOptionTemp(in);
        }

        @Override
        public ListenExerciseOptionTemp[] newArray(int size) {
            return new ListenExerciseOptionTemp[size];
        }
    };

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getAnswerIdx() {
        return answerIdx;
    }

    public void setAnswerIdx(int answerIdx) {
        this.answerIdx = answerIdx;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idx);
        dest.writeInt(answerIdx);
        dest.writeString(content);
        dest.writeString(image);
        dest.writeByte((byte) (right ? 1 : 0));
    }

    /**
     * Copies content, image, answer index and rightness into a new ListenExerciseOption; idx is
     * not copied. The int index becomes decimal text and rightness becomes "1" or "0", so
     * answerIdx 2 with right true gives "2" and "1".
     */
    public ListenExerciseOption toListenExerciseOption() {
        ListenExerciseOption option = new ListenExerciseOption();
        option.setContent(getContent());
        option.setContentImage(getImage());
        option.setAnswerIndex(getAnswerIdx() + "");
        option.setIsRight(isRight() ? "1" : "0");
        return option;
    }
}
