/*
 * Declares MainModel's Callback, which adds nothing to ErrorCallback's hooks.
 */
package com.fensano.chinese.main.presenter;

import com.fensano.chinese.framework.base.HttpCallbackFactory;

public class MainModel extends HttpCallbackFactory {

    public interface Callback extends ErrorCallback {

    }
}
