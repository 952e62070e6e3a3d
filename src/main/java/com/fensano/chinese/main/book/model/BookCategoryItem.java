/*
 * Parcelable row model for a book list. Each row carries an id, a view type, and whichever of
 * banners, module entries, class entries, a title, tips or a mall image path it shows. Setters
 * return this so calls can be chained. writeToParcel and the Parcel constructor must keep one
 * order (two ints, three lists, two parcelables, one string), because the parcel is read back by
 * position.
 */
package com.fensano.chinese.main.book.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fensano.chinese.book.book.BookModelItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.main.model.ListTitleItem;
import com.fensano.chinese.news.NewsListItem;

import java.util.ArrayList;
import java.util.List;

public class BookCategoryItem implements Parcelable {

    /**
     * The raw Creator's Object-returning methods forward to typed helpers; the parcel framework
     * calls createFromParcel and newArray.
     */
    public static final Creator<BookCategoryItem> CREATOR = new Creator() {

        public Object createFromParcel(Parcel source) {
            return this.createFromParcelInternal(source);
        }

        public Object[] newArray(int size) {
            return this.newArrayInternal(size);
        }

        public BookCategoryItem createFromParcelInternal(Parcel source) {
            return new BookCategoryItem(source);
        }

        public BookCategoryItem[] newArrayInternal(int size) {
            return new BookCategoryItem[size];
        }
    };
    private int id;
    private int itemViewType;       //列表项类型
    private List<NewsListItem> listBanner;          //广告元素
    private List<BookModelItem> listBookModel;      //书籍模块元素
    private List<BookModelItem> listClass;          //课程元素
    private ListTitleItem listTitleItem;            //类别名
    private MRecyclerTipsItem tipsItem;
    private  String mallImagePath;
    public int getId() {
        return id;
    }
    public String getMallImagePath() {
        return mallImagePath;
    }

    public BookCategoryItem setMallImagePath(String mallImagePath) {
        this.mallImagePath = mallImagePath;
        return this;
    }

    public BookCategoryItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public BookCategoryItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public List<NewsListItem> getListBanner() {
        return listBanner;
    }

    public BookCategoryItem setListBanner(List<NewsListItem> listBanner) {
        this.listBanner = listBanner;
        return this;
    }

    public List<BookModelItem> getListBookModel() {
        return listBookModel;
    }

    public BookCategoryItem setListBookModel(List<BookModelItem> listBookModel) {
        this.listBookModel = listBookModel;
        return this;
    }

    public List<BookModelItem> getListClass() {
        return listClass;
    }

    public BookCategoryItem setListClass(List<BookModelItem> listClass) {
        this.listClass = listClass;
        return this;
    }

    public ListTitleItem getListTitleItem() {
        return listTitleItem;
    }

    public BookCategoryItem setListTitleItem(ListTitleItem listTitleItem) {
        this.listTitleItem = listTitleItem;
        return this;
    }

    public MRecyclerTipsItem getTipsItem() {
        return tipsItem;
    }

    public BookCategoryItem setTipsItem(MRecyclerTipsItem tipsItem) {
        this.tipsItem = tipsItem;
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(itemViewType);
        // A null list is written as a length of -1, which readList takes as no elements, so after
        // a round trip it comes back as an empty list rather than null.
        dest.writeList(listBanner);
        dest.writeList(listBookModel);
        dest.writeList(listClass);
        dest.writeParcelable(listTitleItem, flags);
        dest.writeParcelable(tipsItem, flags);
        // mallImagePath is written last, so the constructor must also read it last.
        dest.writeString(mallImagePath);
    }

    /**
     * No-argument constructor for building items through the chained setters.
     */
    public BookCategoryItem(){}
    /**
     * Reads fields in exactly the order writeToParcel wrote them. Each list is created fresh
     * first, because readList adds into an existing list rather than returning one.
     */
    protected BookCategoryItem(Parcel in) {
        id = in.readInt();
        itemViewType = in.readInt();
        listBanner = new ArrayList();
        // Passing each element type's class loader lets readList find NewsListItem and
        // BookModelItem when rebuilding the elements.
        in.readList(listBanner, NewsListItem.class.getClassLoader());
        listBookModel = new ArrayList();
        in.readList(listBookModel, BookModelItem.class.getClassLoader());
        listClass = new ArrayList();
        in.readList(listClass, BookModelItem.class.getClassLoader());
        // readParcelable gives back null wherever writeParcelable was given null.
        listTitleItem = in.readParcelable(ListTitleItem.class.getClassLoader());
        tipsItem = in.readParcelable(MRecyclerTipsItem.class.getClassLoader());
        mallImagePath=in.readString();
    }
}
