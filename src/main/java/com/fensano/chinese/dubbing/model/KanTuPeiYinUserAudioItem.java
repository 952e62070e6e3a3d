/*
 * Describes one user recording tied to a picture and carries it between Android components as a
 * Parcelable on top of DownLoadPubItem. The audio path can arrive in two ways: setMp3File takes a
 * server-relative name and puts a fixed base address in front of it, while setMp3FileByLocal
 * stores a path exactly as given. The Parcel constructor and writeToParcel handle the base data
 * first, then these five fields in one shared order.
 */
package com.fensano.chinese.dubbing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fensano.chinese.book.download.model.DownLoadPubItem;

public class KanTuPeiYinUserAudioItem extends DownLoadPubItem {
    private String pictureId;
    private String mp3File;
    private String pictureFile;
    private String pictureName;
    private int sort;

    public KanTuPeiYinUserAudioItem() {
    }

    /**
     * Must read the fields in the same order writeToParcel writes them, or each later value lands
     * in the wrong field.
     */
    protected KanTuPeiYinUserAudioItem(Parcel in) {
        super(in);
        pictureId = in.readString();
        mp3File = in.readString();
        pictureFile = in.readString();
        pictureName = in.readString();
        sort = in.readInt();
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getMp3File() {
        return mp3File;
    }

    /**
     * Null or empty input leaves the current value untouched. Any other name, such as x.mp3,
     * becomes the fixed base address followed by x.mp3, so a full address passed here would get
     * the prefix a second time.
     */
    public void setMp3File(String mp3File) {
        if (!TextUtils.isEmpty(mp3File)) {
            this.mp3File = "http://audio-files.example/" + mp3File;
        }
    }
    public void setMp3FileByLocal(String mp3File){
        this.mp3File = mp3File;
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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pictureId);
        dest.writeString(mp3File);
        dest.writeString(pictureFile);
        dest.writeString(pictureName);
        dest.writeInt(sort);
    }

    public static final Parcelable.Creator<KanTuPeiYinUserAudioItem> CREATOR = new Parcelable.Creator<KanTuPeiYinUserAudioItem>() {
        @Override
        public KanTuPeiYinUserAudioItem createFromParcel(Parcel in) {
            return new KanTuPeiYinUserAudioItem(in);
        }

        @Override
        public KanTuPeiYinUserAudioItem[] newArray(int size) {
            return new KanTuPeiYinUserAudioItem[size];
        }
    };
}
