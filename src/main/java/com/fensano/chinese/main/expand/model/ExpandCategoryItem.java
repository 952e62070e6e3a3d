/*
 * Holds one row of an expand list so it can be passed between Android components as a Parcelable.
 * Each row has an int id and view type plus optional slots: a title, a tips item, a banner list, a
 * single ExpandItem, and lists of ExpandItem, ExpandDetailsItem and ExpandSetItem. Setters return
 * this, so a row can be built in one chained expression. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, and CREATOR rebuilds instances through that
 * constructor. ExpandPresenter fills only the single ExpandItem slot and leaves the rest null.
 */
package com.fensano.chinese.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.main.model.ListTitleItem;
import com.fensano.chinese.news.NewsListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @Fun 拓绿模块的扩展类目Item
 */

public class ExpandCategoryItem implements Parcelable {

    private int id;
    private int itemViewType;
    private ListTitleItem listTitleItem;
    private MRecyclerTipsItem tipsItem;
    private List<NewsListItem> listBanner;
    private ExpandItem expandItem;
    private List<ExpandItem> expandItemList;
    private List<ExpandDetailsItem> expandDetailsItems;
    private List<ExpandSetItem> expandSetItems;

    public int getId() {
        return id;
    }

    /**
     * Returns this so calls chain, e.g. new
     * ExpandCategoryItem().setId(1).setItemViewType(2).setExpandItem(item).
     */
    public ExpandCategoryItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public ExpandCategoryItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public ListTitleItem getListTitleItem() {
        return listTitleItem;
    }

    public ExpandCategoryItem setListTitleItem(ListTitleItem listTitleItem) {
        this.listTitleItem = listTitleItem;
        return this;
    }

    public MRecyclerTipsItem getTipsItem() {
        return tipsItem;
    }

    public ExpandCategoryItem setTipsItem(MRecyclerTipsItem tipsItem) {
        this.tipsItem = tipsItem;
        return this;
    }

    public List<NewsListItem> getListBanner() {
        return listBanner;
    }

    public ExpandCategoryItem setListBanner(List<NewsListItem> listBanner) {
        this.listBanner = listBanner;
        return this;
    }

    public ExpandItem getExpandItem() {
        return expandItem;
    }

    public ExpandCategoryItem setExpandItem(ExpandItem expandItem) {
        this.expandItem = expandItem;
        return this;
    }

    public List<ExpandDetailsItem> getExpandDetailsItems() {
        return expandDetailsItems;
    }

    public ExpandCategoryItem setExpandDetailsItems(List<ExpandDetailsItem> detailsItems) {
        this.expandDetailsItems = detailsItems;
        return this;
    }

    public List<ExpandItem> getExpandItemList() {
        return expandItemList;
    }

    public ExpandCategoryItem setExpandItemList(List<ExpandItem> itemList) {
        this.expandItemList = itemList;
        return this;
    }

    public List<ExpandSetItem> getExpandSetItems() {
        return expandSetItems;
    }

    public ExpandCategoryItem setExpandSetItems(List<ExpandSetItem> setItems) {
        this.expandSetItems = setItems;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout: id, view type, title, tips, banner,
        // single item, then the three typed lists. The Parcel constructor reads in exactly this
        // order, so adding or moving a field means changing both places.
        dest.writeInt(this.id);
        dest.writeInt(this.itemViewType);
        dest.writeParcelable(this.listTitleItem, flags);
        dest.writeParcelable(this.tipsItem, flags);
        // The banner goes through writeList, which tags each element with its type. The typed
        // lists below carry no type, so the reader needs the matching CREATOR.
        dest.writeList(this.listBanner);
        dest.writeParcelable(this.expandItem, flags);
        // writeTypedList writes -1 for a null list, so createTypedArrayList gives null back for
        // that field.
        dest.writeTypedList(this.expandItemList);
        dest.writeTypedList(this.expandDetailsItems);
        dest.writeTypedList(this.expandSetItems);
    }

    /**
     * Leaves every reference null and both ints zero; callers fill the row through the chained
     * setters.
     */
    public ExpandCategoryItem() {
    }

    protected ExpandCategoryItem(Parcel in) {
        this.id = in.readInt();
        this.itemViewType = in.readInt();
        // readParcelable needs a class loader that can resolve the concrete class name stored in
        // the parcel.
        this.listTitleItem = in.readParcelable(ListTitleItem.class.getClassLoader());
        this.tipsItem = in.readParcelable(MRecyclerTipsItem.class.getClassLoader());
        // The banner list is filled into a fresh ArrayList, so a banner written as null comes back
        // as an empty list rather than null.
        this.listBanner = new ArrayList<NewsListItem>();
        in.readList(this.listBanner, NewsListItem.class.getClassLoader());
        this.expandItem = in.readParcelable(ExpandItem.class.getClassLoader());
        this.expandItemList = in.createTypedArrayList(ExpandItem.CREATOR);
        this.expandDetailsItems = in.createTypedArrayList(ExpandDetailsItem.CREATOR);
        this.expandSetItems = in.createTypedArrayList(ExpandSetItem.CREATOR);
    }

    /**
     * Android looks up this static field to unparcel rows; it delegates to the protected
     * constructor, and newArray backs typed arrays.
     */
    public static final Parcelable.Creator<ExpandCategoryItem> CREATOR = new Parcelable.Creator<ExpandCategoryItem>() {
        @Override
        public ExpandCategoryItem createFromParcel(Parcel source) {
            return new ExpandCategoryItem(source);
        }

        @Override
        public ExpandCategoryItem[] newArray(int size) {
            return new ExpandCategoryItem[size];
        }
    };
}
