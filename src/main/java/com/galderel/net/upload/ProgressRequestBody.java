/*
 * Wraps another RequestBody and reports upload progress while it is written. Type and length are
 * passed through unchanged. writeTo puts a counting sink between the original body and the network
 * sink, so each chunk is forwarded first and then reported to the listener as a running total over
 * the body length.
 */
package com.galderel.net.upload;

import com.galderel.net.request.progress.ProgressListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装 RequestBody，写入时回调上传进度
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody; //原始RequestBody要读取的数据
    private final ProgressListener listener; //进度更新用

    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            // Counters live in each wrapped sink, so they restart at zero every time writeTo runs,
            // e.g. when the same body is written again.
            long contentLength = 0L;
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount); //我转发一下而已
                // The length is read on the first write and kept; a body of 20000 bytes written as
                // 8192, 8192 and 3616 gives 8192/20000, 16384/20000 and 20000/20000.
                if (contentLength == 0L) {
                    contentLength = contentLength();
                }
                bytesWritten += byteCount; //这个写了多少字节
                listener.onProgress(bytesWritten, contentLength); //改变进度
            }
        };
    }


    //请求类型
    @Override
    public MediaType contentType() {
        return requestBody.contentType(); //不变
    }

    //请求Length
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength(); //不变
    }

    //请求数据主体 sink是okio中Sink对象请求数据，
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        //包装完成我们的Sink,使得我们能够监控数据的写入; 每次写入都包装本次的 sink
        BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
        //RequestBody数据的写入
        requestBody.writeTo(bufferedSink); //原始RequestBody被我们封装到自己的sink中,写的时候会自动调用我们自己sink的write方法
        // Flushing pushes bytes still held in the okio buffer through write, so the last progress
        // callback reaches the listener before writeTo returns.
        bufferedSink.flush();

    }
}
