/*
 * Holds one parent video entry parsed from the detail response, with the same server fields as the
 * child entry except index, subName and the favourite fields, plus a list of children. Parcelable
 * support writes the fields in a fixed order and reads them back in that order, with the children
 * written last as a typed list and rebuilt through ExpandVideoChildItem.CREATOR. getServerFilePath
 * builds the remote URL with the same ossPath-then-svrPath preference the child entry uses, but
 * without URL encoding.
 */
package com.fensano.chinese.expand.video.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class ExpandVideoItem implements Parcelable {
    private String id;
    private String name;
    private String summary;
    private String surface;
    private String ossPath;
    private String svrPath;
    private String tags;
    private boolean flagSingle;
    private int marks;
    private int posts;
    private boolean flagFirst;
    private int type;
    private boolean flagHot;
    private int priceDisplay;
    private int duration;
    private int price;
    private String create_date;
    private int views;
    private int favs;
    private String update_date;
    private boolean flagNew;
    private String snapshots;
    private int hasDay;
    private boolean flagFav;
    private boolean flagDownload;

    // 自定义
    private List<ExpandVideoChildItem> childrenItems;

    public ExpandVideoItem() {

    }

    /**
     * Field order must match writeToParcel one for one; any mismatch shifts every later read onto
     * the wrong bytes.
     */
    protected ExpandVideoItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        summary = in.readString();
        surface = in.readString();
        ossPath = in.readString();
        svrPath = in.readString();
        tags = in.readString();
        flagSingle = in.readByte() != 0;
        marks = in.readInt();
        posts = in.readInt();
        flagFirst = in.readByte() != 0;
        type = in.readInt();
        flagHot = in.readByte() != 0;
        priceDisplay = in.readInt();
        duration = in.readInt();
        price = in.readInt();
        create_date = in.readString();
        views = in.readInt();
        favs = in.readInt();
        update_date = in.readString();
        flagNew = in.readByte() != 0;
        snapshots = in.readString();
        hasDay = in.readInt();
        flagFav = in.readByte() != 0;
        flagDownload = in.readByte() != 0;
        // Each child is rebuilt by the child CREATOR, so child fields such as isSelected and
        // localPath come back exactly as they were written.
        childrenItems = in.createTypedArrayList(ExpandVideoChildItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(summary);
        dest.writeString(surface);
        dest.writeString(ossPath);
        dest.writeString(svrPath);
        dest.writeString(tags);
        dest.writeByte((byte) (flagSingle ? 1 : 0));
        dest.writeInt(marks);
        dest.writeInt(posts);
        dest.writeByte((byte) (flagFirst ? 1 : 0));
        dest.writeInt(type);
        dest.writeByte((byte) (flagHot ? 1 : 0));
        dest.writeInt(priceDisplay);
        dest.writeInt(duration);
        dest.writeInt(price);
        dest.writeString(create_date);
        dest.writeInt(views);
        dest.writeInt(favs);
        dest.writeString(update_date);
        dest.writeByte((byte) (flagNew ? 1 : 0));
        dest.writeString(snapshots);
        dest.writeInt(hasDay);
        dest.writeByte((byte) (flagFav ? 1 : 0));
        dest.writeByte((byte) (flagDownload ? 1 : 0));
        // Written last, so the list must also stay the last thing read in the Parcel constructor.
        dest.writeTypedList(childrenItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a Parcel rebuild single entries through the Parcel constructor and allocate arrays of
     * them.
     */
    public static final Creator<ExpandVideoItem> CREATOR = new Creator<ExpandVideoItem>() {
        @Override
        public ExpandVideoItem createFromParcel(Parcel in) {
            return new ExpandVideoItem(in);
        }

        @Override
        public ExpandVideoItem[] newArray(int size) {
            return new ExpandVideoItem[size];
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
        // Unlike the child entry, the surface value is stored exactly as given, with no URL
        // normalization.
        this.surface = surface;
    }

    public String getOssPath() {
        return ossPath;
    }

    public void setOssPath(String ossPath) {
        this.ossPath = ossPath;
    }

    public String getSvrPath() {
        return svrPath;
    }

    public void setSvrPath(String svrPath) {
        this.svrPath = svrPath;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public boolean isFlagSingle() {
        return flagSingle;
    }

    public void setFlagSingle(boolean flagSingle) {
        this.flagSingle = flagSingle;
    }

    public int getMarks() {
        return marks;
    }

    public void setMarks(int marks) {
        this.marks = marks;
    }

    public int getPosts() {
        return posts;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public boolean isFlagFirst() {
        return flagFirst;
    }

    public void setFlagFirst(boolean flagFirst) {
        this.flagFirst = flagFirst;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFlagHot() {
        return flagHot;
    }

    public void setFlagHot(boolean flagHot) {
        this.flagHot = flagHot;
    }

    public int getPriceDisplay() {
        return priceDisplay;
    }

    public void setPriceDisplay(int priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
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

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public boolean isFlagNew() {
        return flagNew;
    }

    public void setFlagNew(boolean flagNew) {
        this.flagNew = flagNew;
    }

    public String getSnapshots() {
        return snapshots;
    }

    public void setSnapshots(String snapshots) {
        this.snapshots = snapshots;
    }

    public int getHasDay() {
        return hasDay;
    }

    public void setHasDay(int hasDay) {
        this.hasDay = hasDay;
    }

    public boolean isFlagFav() {
        return flagFav;
    }

    public void setFlagFav(boolean flagFav) {
        this.flagFav = flagFav;
    }

    public boolean isFlagDownload() {
        return flagDownload;
    }

    public void setFlagDownload(boolean flagDownload) {
        this.flagDownload = flagDownload;
    }

    public List<ExpandVideoChildItem> getChildrenItems() {
        return childrenItems;
    }

    public void setChildrenItems(List<ExpandVideoChildItem> childrenItems) {
        // Stores the list reference itself, so later changes made to that list show through
        // getChildrenItems.
        this.childrenItems = childrenItems;
    }

    /**
     * Same rule as the child entry: a non-empty ossPath wins, then a non-empty svrPath, else "".
     * For example, an empty ossPath with svrPath "v/1.mp4" gives the second base URL followed by
     * "v/1.mp4", with no encoding applied.
     */
    public String getServerFilePath() {
        return !TextUtils.isEmpty(getOssPath()) ? "http://oss-bucket.example/" + getOssPath() :
                (!TextUtils.isEmpty(getSvrPath()) ? "http://res.example/" + getSvrPath() : "");
    }
}
