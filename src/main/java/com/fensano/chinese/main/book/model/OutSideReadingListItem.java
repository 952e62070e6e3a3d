/*
 * Parcelable outside-reading list entry. It adds a catalog item, a section item, an update date,
 * an image, a name and the isHscreen flag to DownLoadPubItem. The parent's fields are written
 * first by super.writeToParcel and read first by super(in); this class's own fields follow in one
 * fixed order, so both methods must change together.
 */
package com.fensano.chinese.main.book.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fensano.chinese.book.download.model.DownLoadPubItem;
import com.fensano.chinese.main.study.model.StudyCatalogItem;
import com.fensano.chinese.main.study.model.StudySectionItem;

public class OutSideReadingListItem extends DownLoadPubItem implements Parcelable {
    private StudyCatalogItem studyCatalogItem;
    private StudySectionItem studySectionItem;
    private String update_date;
    private String image;
    private String name;
    /**
     * Defaults to false; in a parcel it travels as a single byte, 1 for true and 0 for false.
     */
    private boolean isHscreen=false;

    public OutSideReadingListItem() {

    }

    protected OutSideReadingListItem(Parcel in) {
        // The parent constructor must read exactly what super.writeToParcel wrote, or every field
        // after it is read from the wrong position.
        super(in);
        this.studyCatalogItem = in.readParcelable(StudyCatalogItem.class.getClassLoader());
        this.studySectionItem = in.readParcelable(StudySectionItem.class.getClassLoader());
        this.update_date = in.readString();
        this.image = in.readString();
        this.name = in.readString();
        // Any nonzero byte reads back as true.
        this.isHscreen=in.readByte() != 0;
    }

    /**
     * Declaring CREATOR here makes unparceling build this subclass rather than the parent.
     */
    public static final Creator<OutSideReadingListItem> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return createFromParcelInternal(in);
        }

        @Override
        public Object[] newArray(int size) {
            return newArrayInternal(size);
        }

        public OutSideReadingListItem createFromParcelInternal(Parcel in) {
            return new OutSideReadingListItem(in);
        }

        public OutSideReadingListItem[] newArrayInternal(int size) {
            return new OutSideReadingListItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, matching the order in which super(in) reads them.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.studyCatalogItem, flags);
        dest.writeParcelable(this.studySectionItem, flags);
        dest.writeString(this.update_date);
        dest.writeString(this.image);
        dest.writeString(this.name);
        dest.writeByte((byte) (this.isHscreen?1:0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public StudyCatalogItem getStudyCatalogItem() {
        return studyCatalogItem;
    }

    public void setStudyCatalogItem(StudyCatalogItem studyCatalogItem) {
        this.studyCatalogItem = studyCatalogItem;
    }

    public StudySectionItem getStudySectionItem() {
        return studySectionItem;
    }

    public void setStudySectionItem(StudySectionItem studySectionItem) {
        this.studySectionItem = studySectionItem;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHscreen() {
        return isHscreen;
    }

    public void setHscreen(boolean hscreen) {
        isHscreen = hscreen;
    }
}
