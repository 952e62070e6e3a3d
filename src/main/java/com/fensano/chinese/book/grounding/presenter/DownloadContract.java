/*
 * Declares loading a book's units and downloading one unit's files.
 */
package com.fensano.chinese.book.grounding.presenter;

import com.fensano.chinese.book.grounding.model.UnitListBean;

public interface DownloadContract {
    void fetchUnits(String bookId);

    void downloadUnits(String saveRootPath, int position, UnitListBean unit);
}
