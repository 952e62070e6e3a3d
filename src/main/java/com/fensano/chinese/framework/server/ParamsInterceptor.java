package com.fensano.chinese.framework.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Adds shared headers, query parameters and form parameters to every request. Only formParams can
 * be filled through Builder; the other collections start empty.
 */
public class ParamsInterceptor implements Interceptor {

    Map<String, String> queryParams = new HashMap<>();
    Map<String, String> formParams = new HashMap<>();
    Map<String, String> headers = new HashMap<>();
    List<String> removedHeaders = new ArrayList<>();


    private ParamsInterceptor() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        Headers.Builder headersBuilder = originalRequest.headers().newBuilder();

        if (headers.size() > 0) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                headersBuilder.add(header.getKey(), header.getValue());
            }
        }

        if (removedHeaders.size() > 0) {
            for (String removedHeader : removedHeaders) {
                headersBuilder.removeAll(removedHeader);
            }
        }

        requestBuilder.headers(headersBuilder.build());

        if (queryParams.size() > 0) {
            addQueryParams(originalRequest, requestBuilder, queryParams);
        }

        // 表单提交时把公共参数拼接到请求体，其余请求拼到URL上
        if (originalRequest.method().equals("POST") && originalRequest.body().contentType() != null
                && originalRequest.body().contentType().subtype().equals("x-www-form-urlencoded")) {
            // For urlencoded POSTs, the shared fields are appended to the original body, joined by
            // "&" when that body is non-empty. Example: "a=1" plus field k=v gives "a=1&k=v"; an
            // empty original gives "k=v".
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (formParams.size() > 0) {
                for (Map.Entry<String, String> formParam : formParams.entrySet()) {
                    formBuilder.add(formParam.getKey(), formParam.getValue());
                }
            }

            FormBody formBody = formBuilder.build();

            String orgFormBody = bodyToString(originalRequest.body());
            String postBodyString = orgFormBody
                    + ((orgFormBody.length() > 0) ? "&" : "")
                    + bodyToString(formBody);
            // The rebuilt body always carries the urlencoded UTF-8 content type, whatever charset
            // the original declared.
            requestBuilder.post(RequestBody.create(
                    MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"),
                    postBodyString));
        } else {
            // Every other request carries the form parameters on the URL instead.
            addQueryParams(originalRequest, requestBuilder, formParams);
        }

        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }

    /**
     * Starts from the original request's URL and adds each entry of the given map. The result
     * replaces the builder's URL.
     */
    private void addQueryParams(Request originalRequest,
                                Request.Builder requestBuilder,
                                Map<String, String> queryParams) {
        HttpUrl.Builder urlBuilder  = originalRequest
                .url()
                .newBuilder();

        if (queryParams.size() > 0) {
            for (Map.Entry<String, String> queryParam : queryParams.entrySet()) {
                urlBuilder.addQueryParameter(queryParam.getKey(), queryParam.getValue());
            }
        }

        requestBuilder.url(urlBuilder.build());
    }

    /**
     * A null body gives "". On IOException the fallback text "did not work" is returned and
     * becomes part of the rebuilt body.
     */
    private static String bodyToString(final RequestBody body) {
        String rtnVal = "did not work";
        try {
            final Buffer buffer = new Buffer();
            if (body != null) {
                body.writeTo(buffer);
                rtnVal = buffer.readUtf8();
            } else {
                rtnVal = "";
            }
        } catch (final IOException ignored) {
        }
        return rtnVal;
    }

    /**
     * build() always returns the same instance, so parameters added after build() also reach
     * interceptors already handed out.
     */
    public static class Builder {
        ParamsInterceptor interceptor;

        public Builder() {
            interceptor = new ParamsInterceptor();
        }

        public Builder addFormParam(String key, String value) {
            interceptor.formParams.put(key, value);
            return this;
        }

        public ParamsInterceptor build() {
            return interceptor;
        }
    }
}
