/*
 * Binds a new PunchClockModel to the given view and forwards each load or punch call to the model,
 * passing one shared callback. That callback caches the latest punched and id items before
 * relaying them to the view. The failure, message and error handlers do nothing, so the view gets
 * no notice when a request fails. getPunchedItem returns null until the first punched-state load
 * succeeds.
 */
package com.fensano.chinese.main.punchclock.model;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.main.punchclock.PunchClockView;

public class PunchClockPresenter extends ModelViewHolder<PunchClockModel,PunchClockView> {
    private PunchClockIdItem idItem;
    private PunchClockPunchedItem punchedItem;
    
    public PunchClockPresenter(PunchClockView view) {
        bind(new PunchClockModel(), view);
    }
    
    public void loadPunchedItem(PunchClockType type) {
        model.loadPunchedItem(type, callback);
    }

    public void loadIdItem() {
        model.loadIdItem(callback);
    }

    public void punch(String resId, PunchClockType type, String recordTime) {
        model.punch(resId, type, recordTime, callback);
    }

    /**
     * Returns null until onPunchedLoaded has run, and after that the most recent item.
     */
    public PunchClockPunchedItem getPunchedItem() {
        return punchedItem;
    }

    /**
     * A field initializer, so it is assigned before the constructor body calls bind. This means it
     * is ready before any load method can pass it to the model.
     */
    private PunchClockModel.PunchClockCallback callback = new PunchClockModel.PunchClockCallback() {
        @Override
        public void onPunchSuccess() {
            view.onPunchSuccess();
        }

        @Override
        public void onFailMessage(String message) {

        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onPunchedLoaded(PunchClockPunchedItem item) {
            // The item is cached before the view is notified, so the view can call getPunchedItem
            // from inside onPunchedLoaded and get this same item.
            punchedItem = item;
            view.onPunchedLoaded(item);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {

        }

        @Override
        public void onIdLoaded(PunchClockIdItem item) {
            idItem = item;
            view.onIdLoaded(item);
        }
    };
}
