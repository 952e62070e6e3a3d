/*
 * Holds one row of the profile list. Its view type picks the layout, and the fields that layout
 * reads come with it: user and point for the header, horizontalItems for the shortcut row, and
 * menuItemList for the list and the grid. Setters return this so that a row is built in one
 * chained expression. Being Parcelable lets a row be written to and rebuilt from a Parcel.
 */
package com.fensano.chinese.main.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fensano.chinese.framework.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类菜单
 */

public class ProfileCategoryItem implements Parcelable {
    private int id;
    /**
     * Read by ProfileCategoryAdapter.getItemViewType; if it is left at 0 the row gets the fallback
     * layout.
     */
    private int itemViewType;
    private String title;
    private User user;
    private List<ProfileMenuItem> menuItemList;
    private List<ProfileMenuItem> horizontalItems;
    /**
     * Point count for the header, taken from the sign-in info, or 0 when none has been loaded yet.
     */
    private int point;

    public int getId() {
        return id;
    }

    public ProfileCategoryItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public ProfileCategoryItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ProfileCategoryItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public User getUser() {
        return user;
    }

    public ProfileCategoryItem setUser(User user) {
        this.user = user;
        return this;
    }

    public List<ProfileMenuItem> getMenuItemList() {
        return menuItemList;
    }

    public ProfileCategoryItem setMenuItemList(List<ProfileMenuItem> menuItemList) {
        this.menuItemList = menuItemList;
        return this;
    }

    public List<ProfileMenuItem> getHorizontalItems() {
        return horizontalItems;
    }

    public ProfileCategoryItem setHorizontalItems(List<ProfileMenuItem> horizontalItems) {
        this.horizontalItems = horizontalItems;
        return this;
    }

    public int getPoint() {
        return point;
    }

    public ProfileCategoryItem setPoint(int point) {
        this.point = point;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, with point written
        // before both lists. Moving any write without moving the matching read shifts every later
        // field.
        dest.writeInt(this.id);
        dest.writeInt(this.itemViewType);
        dest.writeString(this.title);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.point);
        dest.writeList(this.menuItemList);
        dest.writeList(this.horizontalItems);
    }

    public ProfileCategoryItem() {
    }

    protected ProfileCategoryItem(Parcel in) {
        this.id = in.readInt();
        this.itemViewType = in.readInt();
        this.title = in.readString();
        // User is rebuilt with its own class loader.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.point = in.readInt();
        // Both lists are always created as new ArrayLists before readList fills them, so an item
        // rebuilt from a parcel never has null lists.
        this.menuItemList = new ArrayList<ProfileMenuItem>();
        in.readList(this.menuItemList, ProfileMenuItem.class.getClassLoader());
        this.horizontalItems = new ArrayList<ProfileMenuItem>();
        in.readList(this.horizontalItems, ProfileMenuItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProfileCategoryItem> CREATOR = new Parcelable.Creator<ProfileCategoryItem>() {
        @Override
        public ProfileCategoryItem createFromParcel(Parcel source) {
            return new ProfileCategoryItem(source);
        }

        @Override
        public ProfileCategoryItem[] newArray(int size) {
            return new ProfileCategoryItem[size];
        }
    };
}
