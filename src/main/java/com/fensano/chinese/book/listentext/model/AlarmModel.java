/*
 * Model half of the alarm presenter; it adds nothing to HttpCallbackFactory.
 */
package com.fensano.chinese.book.listentext.model;

import com.fensano.chinese.framework.base.HttpCallbackFactory;

public class AlarmModel extends HttpCallbackFactory {
}
