/*
 * Presenter that only stores the GroundingMarker view passed to it and has no operations of its
 * own.
 */
package com.fensano.chinese.book.grounding.presenter.impl;

import com.fensano.chinese.book.grounding.presenter.BasePresenter;
import com.fensano.chinese.book.grounding.callback.GroundingMarker;

public class DetailPresenter implements BasePresenter {
    private GroundingMarker view;

    public DetailPresenter(GroundingMarker view) {
        this.view = view;
    }

}
