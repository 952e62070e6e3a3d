/*
 * Forwards word lookups from a DictionaryGetWordTextView to DubbingDetailsActivity. onWordsFound
 * passes the word list and both the parent and child indexes unchanged to the activity's method of
 * the same name.
 */
package com.fensano.chinese.dubbing;

import com.fensano.chinese.dictionary.DictionaryGetWordTextView;

import java.util.List;

final class DubbingWordListener implements DictionaryGetWordTextView.WordListener {

    private final DubbingDetailsActivity activity;

    private DubbingWordListener(DubbingDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Only way to build the listener, since the constructor is private.
     */
    public static DictionaryGetWordTextView.WordListener create(DubbingDetailsActivity activity) {
        return new DubbingWordListener(activity);
    }

    @Override
    public void onWordsFound(List words, int parent, int child) {
        activity.onWordsFound(words, parent, child);
    }
}
