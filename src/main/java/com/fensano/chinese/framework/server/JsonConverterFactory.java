/*
 * Gives Retrofit one converter per direction for every declared type and annotation: response
 * bodies become JSONObject values, and request bodies are sent as JSON text taken from the
 * argument's toString.
 */
package com.fensano.chinese.framework.server;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * retrofit JSON数据转换
 */
public class JsonConverterFactory extends Converter.Factory {
    /**
     * 创建转换工厂实例
     */
    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    /**
     * response数据converter实现
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                  Retrofit retrofit) {
        // The declared type is ignored; the result is a JSONObject, or null when the body isn't a
        // JSON object.
        return new JsonResponseBodyConverter<>();
    }

    /**
     * request数据converter实现
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                 Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestBodyConverter<>();
    }
}
