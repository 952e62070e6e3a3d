/*
 * Describes one page of a picture book, with its image, audio, audio length, translation and
 * position, and carries it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel share one field order and must change together. getAudioName and getImageName
 * build local file names from the page id and the extension of the stored path, so the names
 * depend only on those two values.
 */
package com.fensano.chinese.dubbing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PictureBookDetailItem implements Parcelable {
    private double  audioTime;
    private String id;
    private int sort;
    private String audio;
    private String update_date;
    private String image;
    private String bookId;
    private String translate;


    public PictureBookDetailItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any mismatch shifts every
     * later value.
     */
    protected PictureBookDetailItem(Parcel in) {
        audioTime = in.readDouble();
        id = in.readString();
        sort = in.readInt();
        audio = in.readString();
        update_date = in.readString();
        image = in.readString();
        bookId = in.readString();
        translate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(audioTime);
        dest.writeString(id);
        dest.writeInt(sort);
        dest.writeString(audio);
        dest.writeString(update_date);
        dest.writeString(image);
        dest.writeString(bookId);
        dest.writeString(translate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureBookDetailItem> CREATOR = new Creator<PictureBookDetailItem>() {
        @Override
        public PictureBookDetailItem createFromParcel(Parcel in) {
            return new PictureBookDetailItem(in);
        }

        @Override
        public PictureBookDetailItem[] newArray(int size) {
            return new PictureBookDetailItem[size];
        }
    };

    public double getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(double audioTime) {
        this.audioTime = audioTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getAudio() {
        return audio;
    }

    // 当前音频name
    public String getAudioName() {
        // Takes everything from the last dot in audio and appends it to the id: with id 42 and
        // audio a/b.mp3 the result is 42.mp3. An audio that is null, empty or has no dot gives an
        // empty string rather than null.
        return (!TextUtils.isEmpty(audio) && audio.lastIndexOf(".") >= 0)
                ? getId() + audio.substring(audio.lastIndexOf(".")) : "";
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getImage() {
        return image;
    }

    // 当前图片name
    public String getImageName() {
        // Applies the same rule as getAudioName to image. For example, id 7 and image p/q.jpg give
        // 7.jpg, and a missing image or one with no dot gives an empty string.
        return (!TextUtils.isEmpty(image) && image.lastIndexOf(".") >= 0)
                ? getId() + image.substring(image.lastIndexOf(".")) : "";
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }
}
