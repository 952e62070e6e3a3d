package com.fensano.chinese.book.homework.model.item;

import android.os.Parcel;

/**
 * Speech evaluation module (20): evaluation and challenge counts for one unit.
 */
public class SpeechHomeworkItem extends BaseHomeworkItem {
    private int evaluationCount;
    private int challengeCount;

    public SpeechHomeworkItem() {
    }

    protected SpeechHomeworkItem(Parcel in) {
        super(in);
        evaluationCount = in.readInt();
        challengeCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(evaluationCount);
        dest.writeInt(challengeCount);
    }

    public static final Creator<SpeechHomeworkItem> CREATOR = new Creator<SpeechHomeworkItem>() {
        @Override
        public SpeechHomeworkItem createFromParcel(Parcel in) {
            return new SpeechHomeworkItem(in);
        }

        @Override
        public SpeechHomeworkItem[] newArray(int size) {
            return new SpeechHomeworkItem[size];
        }
    };

    public int getEvaluationCount() {
        return evaluationCount;
    }

    public void setEvaluationCount(int evaluationCount) {
        this.evaluationCount = evaluationCount;
    }

    public int getChallengeCount() {
        return challengeCount;
    }

    public void setChallengeCount(int challengeCount) {
        this.challengeCount = challengeCount;
    }
}
