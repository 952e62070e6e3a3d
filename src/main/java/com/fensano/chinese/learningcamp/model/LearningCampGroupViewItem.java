/*
 * Parcelable row model for the camp group list, where each row is either a banner block or a list
 * of groups, told apart by type. The parcel constructor reads index, type, banners and groups in
 * the same order writeToParcel writes them, and CREATOR routes unparcelling to that constructor.
 */
package com.fensano.chinese.learningcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fensano.chinese.banner.model.BannerItem;

import java.util.List;

/**
 * 启航营列表模型
 */
public class LearningCampGroupViewItem implements Parcelable {
    /**
     * Values stored in type; both lists are parcelled whatever the type is.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_LIST = 1;

    /**
     * The raw Creator's overrides delegate to typed helper methods, which build the item from the
     * parcel or allocate an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<LearningCampGroupViewItem> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return createItem(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return createItemArray(size);
        }

        public LearningCampGroupViewItem createItem(Parcel parcel) {
            return new LearningCampGroupViewItem(parcel);
        }

        public LearningCampGroupViewItem[] createItemArray(int size) {
            return new LearningCampGroupViewItem[size];
        }
    };

    private int index;
    private int type;                       //0:Banner,1:列表
    private List<BannerItem> bannerList;
    private List<LearningCampGroupItem> itemList;

    public LearningCampGroupViewItem() {
    }

    public LearningCampGroupViewItem(int index, int type, List<BannerItem> bannerList, List<LearningCampGroupItem>
            itemList) {
        this.index = index;
        this.type = type;
        this.bannerList = bannerList;
        this.itemList = itemList;
    }

    /**
     * Field order must match writeToParcel exactly; a list written as null is read back as null by
     * createTypedArrayList.
     */
    protected LearningCampGroupViewItem(Parcel in) {
        index = in.readInt();
        type = in.readInt();
        bannerList = in.createTypedArrayList(BannerItem.CREATOR);
        itemList = in.createTypedArrayList(LearningCampGroupItem.CREATOR);
    }

    /**
     * Adding a field means writing it here and reading it at the same position in the parcel
     * constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(index);
        parcel.writeInt(type);
        parcel.writeTypedList(bannerList);
        parcel.writeTypedList(itemList);
    }

    public int describeContents() {
        return 0;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<BannerItem> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerItem> bannerList) {
        this.bannerList = bannerList;
    }

    public List<LearningCampGroupItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<LearningCampGroupItem> itemList) {
        this.itemList = itemList;
    }
}
