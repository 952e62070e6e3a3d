/*
 * Reads a whole response body and parses it as a JSON object, returning it as the caller's
 * declared type.
 */
package com.fensano.chinese.framework.server;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 负责Api返回数据项转换方法
 */
final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    /**
     * 转换请求的response对象为JSONObject对象
     */
    @Override
    public T convert(ResponseBody value) throws IOException {
        JSONObject result = null;
        try {
            // Malformed or non-object JSON leaves the result null instead of throwing.
            result = new JSONObject(value.string());
        } catch (JSONException e) {
        }
        // The cast is unchecked, so a declared type other than JSONObject fails only where the
        // caller uses the value.
        return (T) result;
    }
}
