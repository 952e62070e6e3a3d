/*
 * Carries one exchangeable mall item: its id, point cost, image, name, an optional dubbing id with
 * a bought flag, and a can-exchange flag that MallPresenter fills in from the user's point
 * balance. It can be flattened into an Android Parcel and rebuilt from one, and the protected
 * constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.fensano.chinese.point.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fensano.chinese.AppHelper;

public class GoodsItem implements Parcelable {

    private String id;
    private int point;
    private String image;
    private String name;
    /**
     * Defaults to false, and MallPresenter overwrites it by comparing point with the user's
     * balance whenever sign info is present.
     */
    private boolean isCanexchange = false;
    private String dubbingId;
    private boolean dubbinghasBuy;

    public GoodsItem() {}

    /**
     * Reads in the same sequence as writeToParcel: id, point, image, name, dubbingId, then the two
     * flags as bytes. Reordering either side would assign values to the wrong fields.
     */
    protected GoodsItem(Parcel in) {
        id = in.readString();
        point = in.readInt();
        image = in.readString();
        name = in.readString();
        dubbingId = in.readString();
        dubbinghasBuy = in.readByte() != 0;
        isCanexchange = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        // Null or empty input is ignored, so any earlier image stays. Otherwise the URL goes
        // through AppHelper.normalizeUrl before it is stored.
        if (!TextUtils.isEmpty(image)) this.image = AppHelper.normalizeUrl(image);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDubbingId() {
        return dubbingId;
    }

    public void setDubbingId(String dubbingId) {
        this.dubbingId = dubbingId;
    }

    public boolean isDubbinghasBuy() {
        return dubbinghasBuy;
    }

    public void setDubbinghasBuy(boolean dubbinghasBuy) {
        this.dubbinghasBuy = dubbinghasBuy;
    }

    public boolean isCanexchange() {
        return isCanexchange;
    }

    public void setCanexchange(boolean canexchange) {
        isCanexchange = canexchange;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(point);
        dest.writeString(image);
        dest.writeString(name);
        dest.writeString(dubbingId);
        // Booleans are written as single bytes, 1 for true and 0 for false, which matches the != 0
        // reads in the Parcel constructor.
        dest.writeByte((byte) (dubbinghasBuy ? 1 : 0));
        dest.writeByte((byte) (isCanexchange ? 1 : 0));
    }

    public static final Parcelable.Creator<GoodsItem> CREATOR = new Parcelable.Creator<GoodsItem>() {
        @Override
        public GoodsItem createFromParcel(Parcel source) {
            return new GoodsItem(source);
        }

        @Override
        public GoodsItem[] newArray(int size) {
            return new GoodsItem[size];
        }
    };
}
