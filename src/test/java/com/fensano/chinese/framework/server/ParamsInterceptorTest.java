package com.fensano.chinese.framework.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/** The shared parameters go into a urlencoded POST body, and onto the URL of every other request. */
public class ParamsInterceptorTest {

    private Request sent;

    private Request send(Request request) throws IOException {
        ParamsInterceptor params = new ParamsInterceptor.Builder().addFormParam("uid", "u 1").build();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(params)
                .addInterceptor(chain -> {
                    sent = chain.request();
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200)
                            .message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build();
        client.newCall(request).execute().close();
        return sent;
    }

    private static String body(Request request) throws IOException {
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void formPostGetsTheFieldsAppendedToItsBody() throws IOException {
        Request post = new Request.Builder().url("http://api.example/book/list")
                .post(new FormBody.Builder().add("a", "1").build()).build();
        Request out = send(post);
        assertEquals("a=1&uid=u%201", body(out));
        assertEquals("application/x-www-form-urlencoded;charset=UTF-8", out.body().contentType().toString());
        assertEquals(null, out.url().queryParameter("uid"));

        Request empty = new Request.Builder().url("http://api.example/book/list")
                .post(new FormBody.Builder().build()).build();
        assertEquals("uid=u%201", body(send(empty)));
    }

    @Test
    public void otherRequestsCarryTheFieldsOnTheUrl() throws IOException {
        Request get = new Request.Builder().url("http://api.example/book/list?page=2").build();
        Request out = send(get);
        assertEquals("u 1", out.url().queryParameter("uid"));
        assertEquals("2", out.url().queryParameter("page"));

        Request json = new Request.Builder().url("http://api.example/feedback")
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        Request jsonOut = send(json);
        assertEquals("{}", body(jsonOut));
        assertEquals("u 1", jsonOut.url().queryParameter("uid"));
    }
}
