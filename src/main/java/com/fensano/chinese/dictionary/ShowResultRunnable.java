/*
 * A Runnable holding one fragment; each run calls its updateResultViews, so showQueryResults can
 * post the view refresh.
 */
package com.fensano.chinese.dictionary;

final class ShowResultRunnable implements Runnable {
    private final DictionaryFragment fragment;

    private ShowResultRunnable(DictionaryFragment fragment){
        this.fragment = fragment;
    }

    public static Runnable create(DictionaryFragment fragment){
        return new ShowResultRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.updateResultViews();
    }
}
