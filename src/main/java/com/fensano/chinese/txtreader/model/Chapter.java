package com.fensano.chinese.txtreader.model;

import com.fensano.chinese.txtreader.bean.TextBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter of the text: its title and text blocks, the page it starts on, and whether it was read
 * or bookmarked.
 */
public class Chapter implements com.fensano.chinese.txtreader.contract.Chapter {
    private final String title;
    private final List<TextBlock> blocks = new ArrayList<>();
    private int pageIndex;
    private boolean read;
    private boolean bookmarked;

    public Chapter(String title) {
        this.title = title;
    }

    @Override
    public Boolean isBookmarked() {
        return bookmarked;
    }

    @Override
    public void setRead(boolean isRead) {
        this.read = isRead;
    }

    @Override
    public void addBlock(TextBlock block) {
        blocks.add(block);
    }

    @Override
    public List<TextBlock> getBlocks() {
        return blocks;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public TextBlock getFirstBlock() {
        return blocks.isEmpty() ? null : blocks.get(0);
    }

    @Override
    public TextBlock getLastBlock() {
        return blocks.isEmpty() ? null : blocks.get(blocks.size() - 1);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isEmpty() {
        return blocks.isEmpty();
    }
}
