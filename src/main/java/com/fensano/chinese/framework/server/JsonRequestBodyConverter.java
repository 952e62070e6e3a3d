/*
 * Turns any request argument into a UTF-8 JSON body from its toString text.
 */
package com.fensano.chinese.framework.server;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * request参数转换处理
 */
final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    /**
     * 转换request参数
     */
    @Override
    public RequestBody convert(T value) throws IOException {
        // A JSONObject argument yields its JSON text; other types yield whatever their toString
        // returns.
        return RequestBody.create(MEDIA_TYPE, value.toString());
    }
}
