package com.fensano.chinese.txtreader.bean;

/**
 * One paragraph-sized run of text of a chapter, with its position in the whole text.
 */
public class TextBlock {
    private String text;
    private int startIndex;

    public TextBlock(String text, int startIndex) {
        this.text = text;
        this.startIndex = startIndex;
    }

    public String getText() {
        return text;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return startIndex + (text == null ? 0 : text.length());
    }
}
