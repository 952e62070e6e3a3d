/*
 * Builds a PageInfo from text, a start offset, a page index and a page total.
 */
package com.fensano.chinese.txtreader.contract;

public interface PageFactory {
    PageInfo createPage(String text, int startOffset, int pageIndex, int totalPages);
}
