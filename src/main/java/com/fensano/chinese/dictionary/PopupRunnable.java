/*
 * A Runnable that holds a fragment and the rectangle to anchor to, and passes both to
 * DictionaryFragment.showPopup. This lets updateResultViews delay placing the card through a
 * Handler.
 */
package com.fensano.chinese.dictionary;

import com.fensano.chinese.dictionary.model.DictionaryQueryRectItem;

final class PopupRunnable implements Runnable {
    private final DictionaryFragment fragment;
    private final DictionaryQueryRectItem rectItem;

    private PopupRunnable(DictionaryFragment fragment, DictionaryQueryRectItem rectItem){
        this.fragment = fragment;
        this.rectItem = rectItem;
    }

    public static Runnable create(DictionaryFragment fragment, DictionaryQueryRectItem rectItem){
        return new PopupRunnable(fragment, rectItem);
    }

    @Override
    public void run() {
        DictionaryFragment.showPopup(fragment, rectItem);
    }
}
