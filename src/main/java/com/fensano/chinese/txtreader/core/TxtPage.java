package com.fensano.chinese.txtreader.core;

import android.text.TextUtils;

import com.fensano.chinese.txtreader.contract.PageInfo;

import java.util.List;

/**
 * One screen of text: the lines laid out on it and their place [startOffset, endOffset) in the
 * whole text. Also serves as a chapter entry of the chapter list (one line, the title).
 */
public class TxtPage implements PageInfo {
    private final int startOffset;
    private final int endOffset;
    private final List<String> lines;

    public TxtPage(int startOffset, int endOffset, List<String> lines) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.lines = lines;
    }

    public List<String> getLines() {
        return lines;
    }

    @Override
    public int getStartOffset() {
        return startOffset;
    }

    @Override
    public int getEndOffset() {
        return endOffset;
    }

    @Override
    public String getText() {
        return TextUtils.join("\n", lines);
    }

    @Override
    public int getLength() {
        return endOffset - startOffset;
    }
}
