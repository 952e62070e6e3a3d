package com.fensano.chinese.framework.widget.rview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tip row of MRecyclerView: an id telling the kind (0 loading, 1 error, 2 no network,
 * 3 empty), an image, a text, and whether it shows a progress view or a gif.
 */
public class MRecyclerTipsItem implements Parcelable {
    private int id;
    private int imageResourceId;
    private String tipsText;
    private boolean loading;
    private boolean gif;

    public MRecyclerTipsItem() {
    }

    protected MRecyclerTipsItem(Parcel in) {
        id = in.readInt();
        imageResourceId = in.readInt();
        tipsText = in.readString();
        loading = in.readByte() != 0;
        gif = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public MRecyclerTipsItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public MRecyclerTipsItem setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
        return this;
    }

    public String getTipsText() {
        return tipsText;
    }

    public MRecyclerTipsItem setTipsText(String tipsText) {
        this.tipsText = tipsText;
        return this;
    }

    public boolean isLoading() {
        return loading;
    }

    public MRecyclerTipsItem setLoading(boolean loading) {
        this.loading = loading;
        return this;
    }

    public boolean isGif() {
        return gif;
    }

    public MRecyclerTipsItem setGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(imageResourceId);
        dest.writeString(tipsText);
        dest.writeByte((byte) (loading ? 1 : 0));
        dest.writeByte((byte) (gif ? 1 : 0));
    }

    public static final Creator<MRecyclerTipsItem> CREATOR = new Creator<MRecyclerTipsItem>() {
        @Override
        public MRecyclerTipsItem createFromParcel(Parcel in) {
            return new MRecyclerTipsItem(in);
        }

        @Override
        public MRecyclerTipsItem[] newArray(int size) {
            return new MRecyclerTipsItem[size];
        }
    };
}
