package com.fensano.chinese.book.book;

import java.io.Serializable;

/**
 * One module of a book (click-read, speech evaluation, word dictation ...). Server modules carry
 * image URLs; modules built in the app carry drawable ids, kept as their decimal text, which
 * Resources.getIdentifier resolves back to the id.
 */
public class BookModelItem implements Serializable {

    private String id;
    private String name;
    private String image;
    private boolean hasNewMessage;
    private String subTitle;
    private String topImage;

    public BookModelItem() {
    }

    public BookModelItem(String id, String name, int image, boolean hasNewMessage, String subTitle, int topImage) {
        this.id = id;
        this.name = name;
        this.image = String.valueOf(image);
        this.hasNewMessage = hasNewMessage;
        this.subTitle = subTitle;
        this.topImage = String.valueOf(topImage);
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTopImage() {
        return topImage;
    }

    public void setTopImage(String topImage) {
        this.topImage = topImage;
    }
}
