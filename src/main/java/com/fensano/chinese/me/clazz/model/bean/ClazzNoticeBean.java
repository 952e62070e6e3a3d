package com.fensano.chinese.me.clazz.model.bean;

import java.io.Serializable;

/**
 * The notice of one class, parsed by fastjson from the class notice reply.
 */
public class ClazzNoticeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
