/*
 * Holds one search suggestion, a word with an integer score, and passes it between Android
 * components as a Parcelable.
 */
package com.fensano.chinese.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchSuggestItem implements Parcelable {

    private String word;
    private int score;

    public SearchSuggestItem() {
    }

    /**
     * Reads the word and then the score, the same order writeToParcel uses. Changing one side
     * alone would misread both fields.
     */
    protected SearchSuggestItem(Parcel in) {
        word = in.readString();
        score = in.readInt();
    }

    public static final Creator<SearchSuggestItem> CREATOR = new Creator<SearchSuggestItem>() {
        @Override
        public SearchSuggestItem createFromParcel(Parcel in) {
            return new SearchSuggestItem(in);
        }

        @Override
        public SearchSuggestItem[] newArray(int size) {
            return new SearchSuggestItem[size];
        }
    };

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeInt(score);
    }
}
