package com.fensano.chinese.txtreader.bean;

/**
 * A message of the reader to its callback: a code and a text.
 */
public class TxtMsg {
    private int code;
    private String message;

    public TxtMsg(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
