/*
 * Holds one child video entry parsed from server JSON, plus two client-side values: the selected
 * flag the adapter draws and a local file path. Parcelable support writes every field in a fixed
 * order in writeToParcel and reads them back in the same order in the Parcel constructor, so those
 * two methods must always change together. Helper methods derive a remote URL from ossPath or
 * svrPath, a URL-encoded form of it, and a local path that takes the remote file's extension.
 */
package com.fensano.chinese.expand.video.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ExpandVideoChildItem implements Parcelable {

    /**
     * Zero-based position; the adapter displays it as index + 1.
     */
    private int index;
    private String id;
    private String name;
    private String subName;
    private String summary;
    private String surface;
    /**
     * Relative path that takes priority over svrPath whenever a remote URL is built.
     */
    private String ossPath;
    /**
     * Fallback relative path, used only when ossPath is empty.
     */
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
    // Set from the favourite list when the video is shown as a collection item.
    private String favId;
    private int favType;
    private String favDate;
    private int views;
    private int favs;
    private String update_date;
    private boolean flagNew;
    private String snapshots;
    private int hasDay;
    private boolean flagFav;
    private boolean flagDownload;

    // 自定义
    private boolean isSelected;

    public ExpandVideoChildItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with each boolean stored as one
     * byte where any nonzero value means true. A field added to one method but not at the same
     * spot in the other makes every later read take the wrong bytes.
     */
    protected ExpandVideoChildItem(Parcel in) {
        index = in.readInt();
        id = in.readString();
        name = in.readString();
        subName = in.readString();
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
        favId = in.readString();
        favType = in.readInt();
        favDate = in.readString();
        views = in.readInt();
        favs = in.readInt();
        update_date = in.readString();
        flagNew = in.readByte() != 0;
        snapshots = in.readString();
        hasDay = in.readInt();
        flagFav = in.readByte() != 0;
        flagDownload = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        // localPath is declared further down the class but is read last, matching its place at the
        // end of writeToParcel.
        localPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(subName);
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
        dest.writeString(favId);
        dest.writeInt(favType);
        dest.writeString(favDate);
        dest.writeInt(views);
        dest.writeInt(favs);
        dest.writeString(update_date);
        dest.writeByte((byte) (flagNew ? 1 : 0));
        dest.writeString(snapshots);
        dest.writeInt(hasDay);
        dest.writeByte((byte) (flagFav ? 1 : 0));
        dest.writeByte((byte) (flagDownload ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Required by Parcelable so a Parcel can rebuild these entries, including inside the typed
     * list that ExpandVideoItem writes.
     */
    public static final Creator<ExpandVideoChildItem> CREATOR = new Creator<ExpandVideoChildItem>() {
        @Override
        public ExpandVideoChildItem createFromParcel(Parcel in) {
            return new ExpandVideoChildItem(in);
        }

        @Override
        public ExpandVideoChildItem[] newArray(int size) {
            return new ExpandVideoChildItem[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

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

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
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
        // Unlike the other setters, this stores the result of AppHelper.normalizeUrl rather than
        // the raw argument; the Parcel constructor assigns the field directly, so a parcelled
        // value is not passed through normalizeUrl a second time.
        this.surface = AppHelper.normalizeUrl(surface);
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

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only client state; since the adapter reads it when binding, the cell must be rebound before
     * a change shows on screen.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Prefers ossPath: if it is non-empty the result is the first base URL plus ossPath, otherwise
     * a non-empty svrPath gives the second base URL plus svrPath, and with both empty the result
     * is "". For example, ossPath "a/b.mp4" wins even when svrPath is also set, and the method
     * never returns null.
     */
    public String getServerFilePath() {
        String filePath = "";
        if (!TextUtils.isEmpty(getOssPath())) {
            filePath = "http://oss-bucket.example/" + getOssPath();
        } else if (!TextUtils.isEmpty(getSvrPath())) {
            filePath = "http://res.example/" + getSvrPath();
        }
        return TextUtils.isEmpty(filePath) ? "" : filePath;
    }

    /**
     * Same choice of path as getServerFilePath, but the relative path is URL-encoded as UTF-8,
     * which also turns each slash into %2F and each space into +, so "a b/c" becomes "a+b%2Fc".
     */
    public String getEncodeServerFilePath() {
        String filePath = "";
        try {
            if (!TextUtils.isEmpty(getOssPath())) {
                filePath = "http://oss-bucket.example/" + URLEncoder.encode(getOssPath(), "utf-8");
            } else if (!TextUtils.isEmpty(getSvrPath())) {
                filePath = "http://res.example/" + URLEncoder.encode(getSvrPath(), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Local file path kept without an extension; getLocalPathWithSuffix adds one.
     */
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String path) {
        localPath = path;
    }

    /**
     * Returns "" when no local path is set; otherwise it appends a dot and the extension
     * getFileExtension takes from getServerFilePath(), so the local name follows the remote file's
     * type.
     */
    public String getLocalPathWithSuffix() {
        return TextUtils.isEmpty(getLocalPath()) ? "" : getLocalPath() + "." + CommonUtils.getFileExtension(getServerFilePath());
    }

    public String getFavId() {
        return favId;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public int getFavType() {
        return favType;
    }

    public void setFavType(int favType) {
        this.favType = favType;
    }

    public String getFavDate() {
        return favDate;
    }

    public void setFavDate(String favDate) {
        this.favDate = favDate;
    }
}
