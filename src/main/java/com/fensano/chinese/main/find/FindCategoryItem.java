/*
 * Holds the data for one row of the find list. Its itemViewType picks the row kind, and only the
 * fields that kind uses need to be set, such as the banner list, contests, news or a tips item.
 * Setters return this, so a row can be built in one chain. The object is Parcelable: it writes and
 * reads its fields in one fixed order, so it can be passed through a Parcel.
 */
package com.fensano.chinese.main.find;

import android.os.Parcel;
import android.os.Parcelable;

import com.fensano.chinese.contest.module.bean.ContestItemBean;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.main.find.presenter.InformationPresenter.InformationType;
import com.fensano.chinese.main.model.ListTitleItem;
import com.fensano.chinese.news.NewsListItem;

import java.util.ArrayList;
import java.util.List;

public class FindCategoryItem implements Parcelable {
    private int id = 0;
    /**
     * Must be one of the codes FindAdapter handles; a fresh item has 0, which that adapter shows
     * as a banner row.
     */
    private int itemViewType;
    private ListTitleItem listTitleItem;
    private List<NewsListItem> listBanner;
    private List<ContestItemBean> listContest;
    private int newsId;
    private List<NewsListItem> listNews;
    private List<NewsListItem> listNextNews;
    private InformationType informatType;

    /**
     * When set, the nested contest and news rows show this tip in place of their list.
     */
    private MRecyclerTipsItem tipsItem;

    public int getId() {
        return id;
    }

    public FindCategoryItem setId(int id) {
        this.id = id;
        return this;
    }

    public List<NewsListItem> getListBanner() {
        return listBanner;
    }

    public FindCategoryItem setListBanner(List<NewsListItem> listBanner) {
        this.listBanner = listBanner;
        return this;
    }

    public List<ContestItemBean> getListContest() {
        return listContest;
    }

    public FindCategoryItem setListContest(List<ContestItemBean> listContest) {
        this.listContest = listContest;
        return this;
    }

    public int getNewsId() {
        return newsId;
    }

    public FindCategoryItem setNewsId(int newsId) {
        this.newsId = newsId;
        return this;
    }

    public List<NewsListItem> getListNews() {
        return listNews;
    }

    public FindCategoryItem setListNews(List<NewsListItem> listNews) {
        this.listNews = listNews;
        return this;
    }

    public List<NewsListItem> getListNextNews() {
        return listNextNews;
    }

    public FindCategoryItem setListNextNews(List<NewsListItem> listNextNews) {
        this.listNextNews = listNextNews;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public FindCategoryItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public ListTitleItem getListTitleItem() {
        return listTitleItem;
    }

    public FindCategoryItem setListTitleItem(ListTitleItem listTitleItem) {
        this.listTitleItem = listTitleItem;
        return this;
    }

    public MRecyclerTipsItem getTipsItem() {
        return tipsItem;
    }

    public FindCategoryItem setTipsItem(MRecyclerTipsItem tipsItem) {
        this.tipsItem = tipsItem;
        return this;
    }

    public InformationType getInformatType() {
        return informatType;
    }

    public FindCategoryItem setInformatType(InformationType informatType) {
        this.informatType = informatType;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. A Parcel holds no field
        // names, so changing one side without the other misreads every later value.
        dest.writeInt(this.id);
        dest.writeInt(this.itemViewType);
        // listTitleItem and tipsItem go through writeParcelable, so their types must be
        // Parcelable; a null is written as a marker and reads back as null.
        dest.writeParcelable(this.listTitleItem, flags);
        dest.writeList(this.listBanner);
        dest.writeTypedList(this.listContest);
        dest.writeInt(this.newsId);
        dest.writeList(this.listNews);
        dest.writeList(this.listNextNews);
        dest.writeParcelable(this.tipsItem, flags);
        // The enum is written as its ordinal, with -1 for null; reordering InformationType's
        // constants would make an older parcel read back a different type.
        dest.writeInt(this.informatType == null ? -1 : this.informatType.ordinal());
    }

    public FindCategoryItem() {
    }

    protected FindCategoryItem(Parcel in) {
        this.id = in.readInt();
        this.itemViewType = in.readInt();
        this.listTitleItem = in.readParcelable(ListTitleItem.class.getClassLoader());
        // Lists written with writeList are read into fresh ArrayLists, so a list that was null
        // when written comes back empty instead of null.
        this.listBanner = new ArrayList<NewsListItem>();
        in.readList(this.listBanner, NewsListItem.class.getClassLoader());
        // createTypedArrayList returns null for a list written as null, so listContest, unlike the
        // other lists, can come back null.
        this.listContest = in.createTypedArrayList(ContestItemBean.CREATOR);
        this.newsId = in.readInt();
        this.listNews = new ArrayList<NewsListItem>();
        in.readList(this.listNews, NewsListItem.class.getClassLoader());
        this.listNextNews = new ArrayList<NewsListItem>();
        in.readList(this.listNextNews, NewsListItem.class.getClassLoader());
        this.tipsItem = in.readParcelable(MRecyclerTipsItem.class.getClassLoader());
        int tmpInformatType = in.readInt();
        this.informatType = tmpInformatType == -1 ? null : InformationType.values()[tmpInformatType];
    }

    public static final Parcelable.Creator<FindCategoryItem> CREATOR = new Parcelable.Creator<FindCategoryItem>() {
        @Override
        public FindCategoryItem createFromParcel(Parcel source) {
            return new FindCategoryItem(source);
        }

        @Override
        public FindCategoryItem[] newArray(int size) {
            return new FindCategoryItem[size];
        }
    };
}
