/*
 * Holds one pager list entry as a Parcelable. It has text fields (name, summary, surface, media,
 * tags), int codes for channel, style and data type, counts of posts, marks, views and favorites,
 * two flags, and create and update date strings. The int style and dataType can be passed to the
 * getTypeByValue methods of ExpandPagerListItemStytleType and ExpandPagerListItemDataType to get
 * named constants. writeToParcel writes all 19 fields in declaration order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.fensano.chinese.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpandPagerListItem implements Parcelable {
    private String id;
    private String name;
    private String summary;
    private String surface;
    private String media;
    private int channel;
    /**
     * A plain int code; ExpandPagerListItemStytleType.getTypeByValue turns 13 into Image_grid_3
     * and an unlisted code into None.
     */
    private int style;
    /**
     * A String here, unlike the int sort of ExpandDetailsItem and ExpandGroupItem, so comparing
     * two values orders them as text unless they are parsed first.
     */
    private String sort;
    private String dataId;
    /**
     * A plain int code; ExpandPagerListItemDataType.getTypeByValue turns 20 into Video and an
     * unlisted code into None.
     */
    private int dataType;
    private String tags;
    private int posts;
    private int marks;
    private int views;
    private int favs;
    private boolean flatTop;
    private boolean flagRcmd;
    private String create_date;
    private String update_date;

    public ExpandPagerListItem() {
    }

    /**
     * Must mirror writeToParcel field by field; string fields may come back null, because
     * writeString accepts null.
     */
    protected ExpandPagerListItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        summary = in.readString();
        surface = in.readString();
        media = in.readString();
        channel = in.readInt();
        style = in.readInt();
        sort = in.readString();
        dataId = in.readString();
        dataType = in.readInt();
        tags = in.readString();
        posts = in.readInt();
        marks = in.readInt();
        views = in.readInt();
        favs = in.readInt();
        // Each flag is one byte; any nonzero byte reads as true.
        flatTop = in.readByte() != 0;
        flagRcmd = in.readByte() != 0;
        create_date = in.readString();
        update_date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(summary);
        parcel.writeString(surface);
        parcel.writeString(media);
        parcel.writeInt(channel);
        parcel.writeInt(style);
        parcel.writeString(sort);
        parcel.writeString(dataId);
        parcel.writeInt(dataType);
        parcel.writeString(tags);
        parcel.writeInt(posts);
        parcel.writeInt(marks);
        parcel.writeInt(views);
        parcel.writeInt(favs);
        parcel.writeByte((byte) (flatTop ? 1 : 0));
        parcel.writeByte((byte) (flagRcmd ? 1 : 0));
        parcel.writeString(create_date);
        parcel.writeString(update_date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to unparcel entries; it delegates to the protected
     * constructor.
     */
    public static final Creator<ExpandPagerListItem> CREATOR = new Creator<ExpandPagerListItem>() {
        @Override
        public ExpandPagerListItem createFromParcel(Parcel in) {
            return new ExpandPagerListItem(in);
        }

        @Override
        public ExpandPagerListItem[] newArray(int size) {
            return new ExpandPagerListItem[size];
        }
    };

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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSurface() {
        return surface;
    }

    public void setSurface(String surface) {
        this.surface = surface;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getPosts() {
        return posts;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public int getMarks() {
        return marks;
    }

    public void setMarks(int marks) {
        this.marks = marks;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getFavs() {
        return favs;
    }

    public void setFavs(int favs) {
        this.favs = favs;
    }

    public boolean isFlatTop() {
        return flatTop;
    }

    public void setFlatTop(boolean flatTop) {
        this.flatTop = flatTop;
    }

    public boolean isFlagRcmd() {
        return flagRcmd;
    }

    public void setFlagRcmd(boolean flagRcmd) {
        this.flagRcmd = flagRcmd;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }
}
