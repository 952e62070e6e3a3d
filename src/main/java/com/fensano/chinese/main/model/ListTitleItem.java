/*
 * Holds the data shown by a list section title: an id, a left icon resource, title text,
 * right-side text and a show-free flag. Each setter returns the same object, so callers can build
 * one inline with chained calls such as setTitle(...). The object can be written to a Parcel and
 * rebuilt from it, and the write and read sequences must match field for field.
 */
package com.fensano.chinese.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fensano.chinese.R;

/**
 * Description: listview标题对象
 */
public class ListTitleItem implements Parcelable
{
    private int id;
    /**
     * Defaults to the left title icon. A Parcel read overwrites it with whatever value was
     * written.
     */
    private int leftImage = R.drawable.icon_left_title;
    private String title;
    private String rightText;
    private boolean isShowFree = false;

    public ListTitleItem()
    {
    }

    public int getId()
    {
        return id;
    }

    public ListTitleItem setId(int id)
    {
        this.id = id;
        return this;
    }

    public int getLeftImage()
    {
        return leftImage;
    }

    public ListTitleItem setLeftImage(int leftImage)
    {
        this.leftImage = leftImage;
        return this;
    }

    public String getTitle()
    {
        return title;
    }

    public ListTitleItem setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public String getRightText()
    {
        return rightText;
    }

    public ListTitleItem setRightText(String rightText)
    {
        this.rightText = rightText;
        return this;
    }

    public boolean isShowFree()
    {
        return isShowFree;
    }

    public ListTitleItem setShowFree(boolean showFree)
    {
        isShowFree = showFree;
        return this;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.id);
        dest.writeInt(this.leftImage);
        dest.writeString(this.title);
        dest.writeString(this.rightText);
        // The flag is written as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isShowFree ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any new field needs the
     * same position in both. Any nonzero flag byte reads back as true.
     */
    protected ListTitleItem(Parcel in)
    {
        this.id = in.readInt();
        this.leftImage = in.readInt();
        this.title = in.readString();
        this.rightText = in.readString();
        this.isShowFree = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ListTitleItem> CREATOR = new Parcelable.Creator<ListTitleItem>()
    {
        @Override
        public ListTitleItem createFromParcel(Parcel source)
        {
            return new ListTitleItem(source);
        }

        @Override
        public ListTitleItem[] newArray(int size)
        {
            return new ListTitleItem[size];
        }
    };
}
