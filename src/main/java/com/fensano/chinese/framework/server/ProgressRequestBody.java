package com.fensano.chinese.framework.server;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps another body and reports upload progress to listener after every write through the wrapped
 * sink.
 */
public final class ProgressRequestBody extends RequestBody {

    private RequestBody delegate;
    private ProgressCallback listener;

    public ProgressRequestBody(RequestBody delegate, ProgressCallback listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Wrapped anew on each call, so a repeated write (a retry) goes to the sink it is given and
        // counts from 0 again.
        BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the counting sink before returning.
        bufferedSink.flush();
    }

    // 包装输出流，每次写入后回调已写入字节数
    private Sink wrapSink(Sink sink) {

        return new ForwardingSink(sink) {

            long written = 0L;
            long total = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is read on the first write. An unknown length of -1 means done is
                // never reported true. Example: total 1000, writes of 400 then 600 report
                // (400,1000,false) and (1000,1000,true).
                if (total == 0) {
                    total = contentLength();
                }

                written += byteCount;
                listener.onProgress(written, total, written == total);
            }
        };
    }
}
