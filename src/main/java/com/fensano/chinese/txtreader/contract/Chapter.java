/*
 * Describes a chapter as an ordered list of text blocks, with its title, page index, read state
 * and bookmark state.
 */
package com.fensano.chinese.txtreader.contract;

import com.fensano.chinese.txtreader.bean.TextBlock;

import java.util.List;

public interface Chapter {
    Boolean isBookmarked();

    void setRead(boolean isRead);

    void addBlock(TextBlock block);

    List<TextBlock> getBlocks();

    void setPageIndex(int pageIndex);

    TextBlock getFirstBlock();

    TextBlock getLastBlock();

    String getTitle();

    boolean isEmpty();
}
