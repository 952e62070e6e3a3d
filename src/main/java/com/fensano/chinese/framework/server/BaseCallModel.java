package com.fensano.chinese.framework.server;

import java.io.Serializable;

/**
 * Common server reply, filled by fastjson in HttpCallback. The success flag chooses between
 * onSuccess and onFail.
 */
public class BaseCallModel implements Serializable {
    public boolean success;
    public String msg;
    public Object obj;
    public Object attributes;
}
