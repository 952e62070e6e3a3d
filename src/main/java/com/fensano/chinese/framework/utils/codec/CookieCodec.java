package com.fensano.chinese.framework.utils.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求地址编码为缓存记录的 key
 */
public class CookieCodec {

    public static String encode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /**
     * 与 encode 相同, 查找缓存记录时用
     */
    public static String normalize(String url) {
        return encode(url);
    }
}
