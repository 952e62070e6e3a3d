package com.fensano.chinese.framework.server;

import java.io.Serializable;

/**
 * Common server reply, filled by fastjson in HttpCallback. The success flag chooses between
 * onSuccess and onFail. T names the payload type a callback expects; obj itself stays untyped.
 */
public class BaseCallModel<T> implements Serializable {
    public boolean success;
    public String msg;
    public Object obj;
    public Object attributes;
}
