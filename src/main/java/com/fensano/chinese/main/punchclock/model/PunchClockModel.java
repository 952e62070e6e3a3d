/*
 * Sends three asynchronous requests through the shared API client service: the punched state for a
 * type, an id item, and a punch submission. Each request builds a DataCallback whose onModel
 * parses the response's obj with fastjson and forwards the result to the caller's
 * PunchClockCallback; onData is left empty. Responses are routed through the base class's
 * createCallback(false, callback, dataCallback), and the same callback object also serves as the
 * ErrorCallback. The type is sent as its enum ordinal, so the declaration order of PunchClockType
 * is part of every request that takes one.
 */
package com.fensano.chinese.main.punchclock.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

public class PunchClockModel extends HttpCallbackFactory {
    /**
     * Extends ErrorCallback so that one object can be passed to createCallback both for failures
     * and for the success handlers below.
     */
    public interface PunchClockCallback extends ErrorCallback {
        void onPunchSuccess();

        void onIdLoaded(PunchClockIdItem item);

        void onPunchedLoaded(PunchClockPunchedItem item);
    }

    public void loadPunchedItem(PunchClockType type, PunchClockCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {
                // obj is turned back into JSON text and parsed again into the item class; a null
                // obj would throw here before the callback runs.
                PunchClockPunchedItem item = JSON.parseObject(baseCallModel.obj.toString(), PunchClockPunchedItem.class);
                callback.onPunchedLoaded(item);
            }

            @Override
            public void onData(JSONObject jsonObject, JSONObject attr) {

            }
        };

        // Sends type.ordinal(), so None, Study and Ebook go out as 0, 1 and 2; reordering the enum
        // changes what the server receives.
        ApiClient.getInstance().createService()
                .getPunchedState((type.ordinal()))
                .enqueue(createCallback(false, callback, dataCallback));
    }

    public void loadIdItem(PunchClockCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {
                PunchClockIdItem item = JSON.parseObject(baseCallModel.obj.toString(), PunchClockIdItem.class);
                callback.onIdLoaded(item);
            }

            @Override
            public void onData(JSONObject jsonObject, JSONObject attr) {

            }
        };

        ApiClient.getInstance().createService()
                .getPunchClockId()
                .enqueue(createCallback(false, callback, dataCallback));
    }

    public void punch(String resId, PunchClockType type, String recordTime, PunchClockCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {
                // The response body is ignored, so any call to onModel counts as a successful
                // punch.
                callback.onPunchSuccess();
            }

            @Override
            public void onData(JSONObject jsonObject, JSONObject attr) {

            }
        };

        // recordTime is sent as the caller's string unchanged; no formatting or checking happens
        // here.
        ApiClient.getInstance().createService()
                .punchClock(resId, type.ordinal(), recordTime)
                .enqueue(createCallback(false, callback, dataCallback));
    }
}
