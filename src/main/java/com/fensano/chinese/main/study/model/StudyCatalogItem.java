/*
 * Holds one node of the study catalog tree and carries it, with its whole subtree, between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. Children are written as a typed list and rebuilt through CREATOR, so
 * nested nodes are parcelled recursively. Everything else is plain getters and setters with no
 * checks.
 */
package com.fensano.chinese.main.study.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StudyCatalogItem implements Parcelable {
    /**
     * Constants for the type field; nothing in this class restricts type to these values.
     */
    public static final int TYPE_FOLDER = 0;
    public static final int TYPE_LEAF = 1;
    public static final int TYPE_ROOT = 9;

    private int uid;
    private String id;
    private int sort;
    private String imagePath;
    private String name;
    private String bookId;
    private String pid;
    private int type;
    private int depth;

    /**
     * 子列表结点
     */
    private List<StudyCatalogItem> children;
    /**
     * Selection and lock flags start as false and travel through the Parcel as one byte each.
     */
    private boolean isSelected = false;
    private boolean isLocked = false;

    public StudyCatalogItem() {
    }

    /**
     * Must read in the same order and with the same types as writeToParcel. A field added to one
     * method must go at the same position in the other, or every later field is read from the
     * wrong bytes.
     */
    protected StudyCatalogItem(Parcel in) {
        uid = in.readInt();
        id = in.readString();
        sort = in.readInt();
        imagePath = in.readString();
        name = in.readString();
        bookId = in.readString();
        pid = in.readString();
        type = in.readInt();
        depth = in.readInt();
        // A null list written by writeTypedList comes back as null here, so a node without
        // children keeps children null rather than an empty list.
        children = in.createTypedArrayList(CREATOR);
        // Any non-zero byte reads as true; writeToParcel writes only 0x01 or 0x00.
        isSelected = in.readByte() != (byte) 0x00;
        isLocked = in.readByte() != (byte) 0x00;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(id);
        dest.writeInt(sort);
        dest.writeString(imagePath);
        dest.writeString(name);
        dest.writeString(bookId);
        dest.writeString(pid);
        dest.writeInt(type);
        dest.writeInt(depth);
        dest.writeTypedList(children);
        dest.writeByte((byte) (isSelected ? 0x01 : 0x00));
        dest.writeByte((byte) (isLocked ? 0x01 : 0x00));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<StudyCatalogItem> CREATOR = new Creator<StudyCatalogItem>() {
        @Override
        public StudyCatalogItem createFromParcel(Parcel in) {
            return new StudyCatalogItem(in);
        }

        @Override
        public StudyCatalogItem[] newArray(int size) {
            return new StudyCatalogItem[size];
        }
    };

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Prefixes the stored image path with a fixed server base. The path is appended as is, so it
     * must be relative to that base.
     */
    public String getImagePathWithServer() {
        return "http://res.content.example/" + this.imagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public List<StudyCatalogItem> getChildren() {
        return children;
    }

    public void setChildren(List<StudyCatalogItem> children) {
        this.children = children;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }
}
