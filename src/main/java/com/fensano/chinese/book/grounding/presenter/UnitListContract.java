/*
 * Declares the single operation of loading a book's units.
 */
package com.fensano.chinese.book.grounding.presenter;

public interface UnitListContract {
    void loadUnits(String bookId);
}
