package com.fensano.chinese.book.book;

import java.io.Serializable;
import java.util.List;

/**
 * One book as the server lists it (parsed with fastjson from "bookList"). It travels between
 * screens as a Serializable extra, usually under "bookItem".
 */
public class BookInfoItem implements Serializable {

    private String id;
    private String name;
    private String image;
    /** Cover used by the training (grounding) screens. */
    private String imageTrain;
    private String author;
    private String isbn;
    private String publisher;
    private String publishDate;
    private String introduce;
    private String subject;
    private float payMoney;
    /** Whether the user has bought the book. */
    private boolean buy;
    /** Whether the user has bought the book's training material. */
    private boolean buyTrain;
    /** The modules of the book, in display order. */
    private List<BookModelItem> listModel;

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

    public String getImageTrain() {
        return imageTrain;
    }

    public void setImageTrain(String imageTrain) {
        this.imageTrain = imageTrain;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public float getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(float payMoney) {
        this.payMoney = payMoney;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public boolean isBuyTrain() {
        return buyTrain;
    }

    public void setBuyTrain(boolean buyTrain) {
        this.buyTrain = buyTrain;
    }

    public List<BookModelItem> getListModel() {
        return listModel;
    }

    public void setListModel(List<BookModelItem> listModel) {
        this.listModel = listModel;
    }
}
