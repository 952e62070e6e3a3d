/*
 * Holds a group returned by the expand groups request: id, name, thumbnail and background images,
 * module id, a father flag, sort, remarks, create date and a nested list of ExpandDetailsItem.
 * ExpandModel parses these from the response JSON with fastjson. ExpandPresenter then copies id,
 * moduleId, name and both images of each group into an ExpandItem. The image setters normalize
 * through AppHelper.normalizeUrl and skip empty input. Parceling keeps a fixed field order, with
 * the nested list written last.
 */
package com.fensano.chinese.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fensano.chinese.AppHelper;

import java.util.List;

public class ExpandGroupItem implements Parcelable {

    private String id;
    private String name;
    private String thumbImg;
    private String bgkImg;
    private String moduleId;
    private boolean isFather;
    private int sort;
    private String remarks;
    private String createDate;
    /**
     * Holds the nested detail entries; parceled as a typed list, so a null list reads back as
     * null.
     */
    private List<ExpandDetailsItem> moduleIist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public boolean isFather() {
        return isFather;
    }

    public void setFather(boolean father) {
        isFather = father;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        // Empty or null input leaves the current value in place; other input is stored in
        // normalized form.
        if (!TextUtils.isEmpty(bgkImg)){
            this.bgkImg = AppHelper.normalizeUrl(bgkImg);
        }
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        // Follows the same rule as the background image: empty input is skipped and other input is
        // normalized before it is stored.
        if (!TextUtils.isEmpty(thumbImg)){
            this.thumbImg = AppHelper.normalizeUrl(thumbImg);
        }
    }

    public List<ExpandDetailsItem> getModuleIist() {
        return moduleIist;
    }

    public void setModuleIist(List<ExpandDetailsItem> moduleIist) {
        this.moduleIist = moduleIist;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.thumbImg);
        dest.writeString(this.bgkImg);
        dest.writeString(this.moduleId);
        // The boolean is stored as one byte; the reader takes any nonzero byte as true.
        dest.writeByte(this.isFather ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sort);
        dest.writeString(this.remarks);
        dest.writeString(this.createDate);
        // Written last; the constructor reads it back with ExpandDetailsItem.CREATOR, so the
        // element type must keep that creator.
        dest.writeTypedList(this.moduleIist);
    }

    public ExpandGroupItem() {
    }

    /**
     * Reads in the exact write order and assigns fields directly, so image URLs are not normalized
     * again.
     */
    protected ExpandGroupItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.thumbImg = in.readString();
        this.bgkImg = in.readString();
        this.moduleId = in.readString();
        this.isFather = in.readByte() != 0;
        this.sort = in.readInt();
        this.remarks = in.readString();
        this.createDate = in.readString();
        this.moduleIist = in.createTypedArrayList(ExpandDetailsItem.CREATOR);
    }

    public static final Creator<ExpandGroupItem> CREATOR = new Creator<ExpandGroupItem>() {
        @Override
        public ExpandGroupItem createFromParcel(Parcel source) {
            return new ExpandGroupItem(source);
        }

        @Override
        public ExpandGroupItem[] newArray(int size) {
            return new ExpandGroupItem[size];
        }
    };
}
