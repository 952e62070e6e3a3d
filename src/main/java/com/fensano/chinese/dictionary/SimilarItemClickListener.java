/*
 * A grid click listener that forwards each click, with its parent, view, position and id, to
 * DictionaryFragment.onSimilarItemClick for the fragment it was created with.
 */
package com.fensano.chinese.dictionary;

import android.view.View;
import android.widget.AdapterView;

final class SimilarItemClickListener implements AdapterView.OnItemClickListener {
    private final DictionaryFragment fragment;

    private SimilarItemClickListener(DictionaryFragment fragment){
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(DictionaryFragment fragment){
        return new SimilarItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        DictionaryFragment.onSimilarItemClick(fragment, parent, view, position, id);
    }
}
