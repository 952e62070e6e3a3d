package com.fensano.chinese.book.word.model;

import java.io.Serializable;

/**
 * One word-dictation list of a book, parsed by fastjson; quantity is the word count as text.
 */
public class WordDictationListItem implements Serializable {
    private String id;
    private String name;
    private String quantity;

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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
