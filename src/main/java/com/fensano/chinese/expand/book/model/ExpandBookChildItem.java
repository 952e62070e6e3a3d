/*
 * Holds one child book of an expand book: catalogue data such as name, price and counts, plus
 * local state for list position, selection, download, unzip and config files. It is Parcelable:
 * writeToParcel and the Parcel constructor move the fields in one fixed order, and CREATOR
 * rebuilds items from that stream. getServerFilePath and getEncodeServerFilePath build a download
 * address from ossPath, falling back to svrPath; the second percent-encodes the path.
 */
package com.fensano.chinese.expand.book.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fensano.chinese.main.book.model.BookModuleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ExpandBookChildItem implements Parcelable {

    /**
     * The write order is the format. Each field must be read back at the same position by the
     * Parcel constructor, so adding, removing or reordering a field means changing both lists
     * together. Booleans go out as one byte, 1 for true and 0 for false. The last step calls
     * bookModuleType.getId(), so bookModuleType must be set before an item is parcelled, and the
     * type travels only as that id string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.author);
        dest.writeString(this.publisher);
        dest.writeString(this.isbn);
        dest.writeString(this.image);
        dest.writeFloat(this.price);
        dest.writeFloat(this.priceDisplay);
        dest.writeString(this.introduce);
        dest.writeString(this.remarks);
        dest.writeInt(this.showType);
        dest.writeString(this.sort);
        dest.writeString(this.svrPath);
        dest.writeString(this.ossPath);
        dest.writeString(this.update_date);
        dest.writeInt(this.hasDay);
        dest.writeInt(this.posts);
        dest.writeInt(this.views);
        dest.writeInt(this.favs);
        dest.writeByte(this.flagFav ? (byte) 1 : (byte) 0);
        dest.writeInt(this.index);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.localPath);
        dest.writeString(this.zipPath);
        dest.writeString(this.zipFilePath);
        dest.writeByte(this.isNeedUnZip ? (byte) 1 : (byte) 0);
        dest.writeInt(this.downloadProgress);
        dest.writeByte(this.isNeedDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNeedUpdate ? (byte) 1 : (byte) 0);
        dest.writeString(this.suffix);
        dest.writeString(this.configPath);
        dest.writeByte(this.isNeedDownloadConfig ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDownloading ? (byte) 1 : (byte) 0);
        // DownloadStatus is written as its raw byte with no mapping, and read back the same way.
        dest.writeByte(this.DownloadStatus);
        dest.writeString(this.bookModuleType.getId());
    }

    /**
     * Returns 0, the Parcelable flag value meaning no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field at its Java default: strings null, numbers zero, flags false and
     * bookModuleType null.
     */
    public ExpandBookChildItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any byte other than 0
     * becomes true. The module type is restored by passing the written id string to
     * BookModuleType.getType.
     */
    protected ExpandBookChildItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.author = in.readString();
        this.publisher = in.readString();
        this.isbn = in.readString();
        this.image = in.readString();
        this.price = in.readFloat();
        this.priceDisplay = in.readFloat();
        this.introduce = in.readString();
        this.remarks = in.readString();
        this.showType = in.readInt();
        this.sort = in.readString();
        this.svrPath = in.readString();
        this.ossPath = in.readString();
        this.update_date = in.readString();
        this.hasDay = in.readInt();
        this.posts = in.readInt();
        this.views = in.readInt();
        this.favs = in.readInt();
        this.flagFav = in.readByte() != 0;
        this.index = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.localPath = in.readString();
        this.zipPath = in.readString();
        this.zipFilePath = in.readString();
        this.isNeedUnZip = in.readByte() != 0;
        this.downloadProgress = in.readInt();
        this.isNeedDownload = in.readByte() != 0;
        this.isNeedUpdate = in.readByte() != 0;
        this.suffix = in.readString();
        this.configPath = in.readString();
        this.isNeedDownloadConfig = in.readByte() != 0;
        this.isDownloading = in.readByte() != 0;
        this.DownloadStatus = in.readByte();
        this.bookModuleType = BookModuleType.getType(in.readString());
    }

    /**
     * Lets the Android framework rebuild items from a Parcel and create typed arrays of them;
     * createFromParcel only delegates to the Parcel constructor.
     */
    public static final Creator<ExpandBookChildItem> CREATOR = new Creator<ExpandBookChildItem>() {
        @Override
        public ExpandBookChildItem createFromParcel(Parcel source) {
            return new ExpandBookChildItem(source);
        }

        @Override
        public ExpandBookChildItem[] newArray(int size) {
            return new ExpandBookChildItem[size];
        }
    };

    /**
     * Key matched by the adapter's findById and sent by ExpandBookModel.loadPictureBooks to
     * request this child's details.
     */
    private String id;
    private String name;//书名
    private String author;//作者
    private String publisher;//出版社
    private String isbn;//ISBN
    private String image;//封面
    private float price;//价格
    private float priceDisplay;
    private String introduce;//简介
    private String remarks;
    private int showType;
    private String sort;
    private String svrPath;//外链相对地址
    /**
     * ossPath and svrPath are the two candidate sources for the server file address; when both are
     * non-empty, ossPath wins.
     */
    private String ossPath;//OSS相对路径
    private String update_date;
    private int hasDay;
    private int posts;
    private int views;//浏览量
    private int favs;
    private boolean flagFav;

    /**
     * The adapter labels each item with index + 1, so index 0 is shown as 1.
     */
    private int index;//当前下标
    private boolean isSelected;
    private String localPath;
    private String zipPath;
    private String zipFilePath;
    private boolean isNeedUnZip;
    /**
     * The adapter passes this value unchanged to ProgressButton.setProgress.
     */
    private int downloadProgress;//下载进度
    private boolean isNeedDownload;//如果本地没有就需要下载
    private boolean isNeedUpdate;
    private String suffix;//文件后缀
    private String configPath;//相关数据路径
    private boolean isNeedDownloadConfig;//本地没有的相关数据文件就需要下载
    private boolean isDownloading;
    private byte DownloadStatus;
    /**
     * Must be non-null before parcelling, because writeToParcel reads its id.
     */
    private BookModuleType bookModuleType;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPriceDisplay() {
        return priceDisplay;
    }

    public void setPriceDisplay(float priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSvrPath() {
        return svrPath;
    }

    public void setSvrPath(String svrPath) {
        this.svrPath = svrPath;
    }

    public String getOssPath() {
        return ossPath;
    }

    public void setOssPath(String ossPath) {
        this.ossPath = ossPath;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public int getHasDay() {
        return hasDay;
    }

    public void setHasDay(int hasDay) {
        this.hasDay = hasDay;
    }

    public int getPosts() {
        return posts;
    }

    public void setPosts(int posts) {
        this.posts = posts;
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

    public boolean isFlagFav() {
        return flagFav;
    }

    public void setFlagFav(boolean flagFav) {
        this.flagFav = flagFav;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    public boolean isNeedUnZip() {
        return isNeedUnZip;
    }

    public void setNeedUnZip(boolean needUnZip) {
        isNeedUnZip = needUnZip;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * No range check happens here; the adapter shows whatever value is stored.
     */
    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isNeedDownload() {
        return isNeedDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        isNeedDownload = needDownload;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public boolean isNeedDownloadConfig() {
        return isNeedDownloadConfig;
    }

    public void setNeedDownloadConfig(boolean needDownloadConfig) {
        isNeedDownloadConfig = needDownloadConfig;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public byte getDownloadStatus() {
        return DownloadStatus;
    }

    public void setDownloadStatus(byte downloadStatus) {
        DownloadStatus = downloadStatus;
    }

    public BookModuleType getBookModuleType() {
        return bookModuleType;
    }

    public void setBookModuleType(BookModuleType bookModuleType) {
        this.bookModuleType = bookModuleType;
    }

    /**
     * Uses ossPath with the storage host when ossPath is non-empty, otherwise svrPath with the
     * resource host. When both are null or empty, the result is the empty string, never null. The
     * path is appended without encoding, so spaces stay as they are; getEncodeServerFilePath gives
     * the escaped form.
     */
    public String getServerFilePath(){
        String serverFilePath = "";
        if(!TextUtils.isEmpty(getOssPath())){
            // Example: ossPath "a/b.zip" with any svrPath gives the storage host followed by
            // a/b.zip; an empty ossPath with svrPath "c.zip" gives the resource host followed by
            // c.zip.
            serverFilePath = "http://storage.example/" + getOssPath();
        }else if (!TextUtils.isEmpty(getSvrPath())){
            serverFilePath =  "http://res.example/" + getSvrPath();
        }

        if(TextUtils.isEmpty(serverFilePath)){
            serverFilePath = "";
        }

        return serverFilePath;
    }

    /**
     * Makes the same choice as getServerFilePath, ossPath first and then svrPath, but encodes the
     * chosen path as UTF-8 before appending it. If encoding throws, the stack trace is printed and
     * the empty string is returned. Null or empty paths on both sides also give the empty string.
     */
    public String getEncodeServerFilePath(){
        String serverFilePath = "";

        try {
            if(!TextUtils.isEmpty(getOssPath())){
                // URLEncoder output is adjusted to keep slashes and write spaces as %20, so
                // "a/b c.zip" becomes "a/b%20c.zip".
                serverFilePath = "http://storage.example/" + URLEncoder.encode(getOssPath(),"utf-8").replace("+", "%20").replace("%2F", "/");
            }else if (!TextUtils.isEmpty(getSvrPath())){
                // The svrPath branch applies the same encoding and slash and space adjustments as
                // the ossPath branch above.
                serverFilePath =  "http://res.example/" + URLEncoder.encode(getSvrPath(),"utf-8").replace("+", "%20").replace("%2F", "/");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return serverFilePath;
    }
}
