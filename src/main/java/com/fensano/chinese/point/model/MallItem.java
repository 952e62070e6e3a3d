package com.fensano.chinese.point.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One goods category of the points mall with its goods, parsed by fastjson from the mall reply
 * and passed to MallGoodsActivity as a Parcelable extra.
 */
public class MallItem implements Parcelable {
    private String typeId;
    private String typeName;
    private List<GoodsItem> goods = new ArrayList<>();

    public MallItem() {
    }

    protected MallItem(Parcel in) {
        typeId = in.readString();
        typeName = in.readString();
        goods = in.createTypedArrayList(GoodsItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeId);
        dest.writeString(typeName);
        dest.writeTypedList(goods);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MallItem> CREATOR = new Creator<MallItem>() {
        @Override
        public MallItem createFromParcel(Parcel in) {
            return new MallItem(in);
        }

        @Override
        public MallItem[] newArray(int size) {
            return new MallItem[size];
        }
    };

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<GoodsItem> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsItem> goods) {
        this.goods = goods;
    }
}
