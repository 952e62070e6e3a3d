package com.fensano.chinese.framework.base;

/**
 * 请求错误: id 0 为网络错误, 其他为接口返回的错误; code 为接口错误码, msg 为提示文字
 */
public class HttpErrorItem {

    private int id;
    private String code;
    private String msg;

    public HttpErrorItem(int id, String code, String msg) {
        this.id = id;
        this.code = code;
        this.msg = msg;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
