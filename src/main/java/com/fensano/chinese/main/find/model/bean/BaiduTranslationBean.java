/*
 * Holds a Baidu translation response as filled in by fastjson: the source and target language
 * codes plus a list of source/translated text pairs. The toString methods only format the fields.
 */
package com.fensano.chinese.main.find.model.bean;

import java.io.Serializable;
import java.util.List;

public class BaiduTranslationBean implements Serializable {

    public String from;
    public String to;
    public List<TransResultBean> trans_result;

    @Override
    public String toString() {
        return "BaiduTranslationBean{" +
                "from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", trans_result=" + trans_result +
                '}';
    }

    /**
     * Each entry pairs a piece of source text (src) with its translation (dst).
     */
    public static class TransResultBean implements Serializable {

        public String src;
        public String dst;

        @Override
        public String toString() {
            return "TransResultBean{" +
                    "src='" + src + '\'' +
                    ", dst='" + dst + '\'' +
                    '}';
        }
    }
}
