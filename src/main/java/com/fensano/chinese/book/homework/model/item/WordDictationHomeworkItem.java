package com.fensano.chinese.book.homework.model.item;

import android.os.Parcel;

/**
 * Word dictation module (23): number of words and listen times.
 */
public class WordDictationHomeworkItem extends BaseHomeworkItem {
    private int wordCount;
    private int listenTimes;
    private String quantity;

    public WordDictationHomeworkItem() {
    }

    protected WordDictationHomeworkItem(Parcel in) {
        super(in);
        wordCount = in.readInt();
        listenTimes = in.readInt();
        quantity = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(wordCount);
        dest.writeInt(listenTimes);
        dest.writeString(quantity);
    }

    public static final Creator<WordDictationHomeworkItem> CREATOR = new Creator<WordDictationHomeworkItem>() {
        @Override
        public WordDictationHomeworkItem createFromParcel(Parcel in) {
            return new WordDictationHomeworkItem(in);
        }

        @Override
        public WordDictationHomeworkItem[] newArray(int size) {
            return new WordDictationHomeworkItem[size];
        }
    };

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(int listenTimes) {
        this.listenTimes = listenTimes;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
