package com.fensano.chinese.framework.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

/** An upload reports bytes written before the length, and a repeated write reaches its own sink. */
public class ProgressRequestBodyTest {

    @Test
    public void eachWriteGoesToItsSinkAndReportsBytesWrittenFirst() throws IOException {
        List<String> reports = new ArrayList<>();
        RequestBody record = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("multipart/form-data");
            }

            @Override
            public long contentLength() {
                return 6;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.writeUtf8("rec").flush();
                sink.writeUtf8("ord");
            }
        };
        ProgressRequestBody body = new ProgressRequestBody(record,
                (bytesRead, contentLength, done) -> reports.add(bytesRead + "/" + contentLength + " " + done));

        Buffer first = new Buffer();
        body.writeTo(first);
        Buffer retry = new Buffer();
        body.writeTo(retry);

        assertEquals("record", first.readUtf8());
        assertEquals("record", retry.readUtf8());
        assertEquals("[3/6 false, 6/6 true, 3/6 false, 6/6 true]", reports.toString());
    }
}
