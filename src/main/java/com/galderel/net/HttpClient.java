/*
 * Wraps one process-wide OkHttpClient for asynchronous JSON POST, form POST and GET calls, plus a
 * blocking execute. Each asynchronous call first runs buildUrl to append query parameters. It also
 * stores the caller's tag on the request, so cancel(tag) can stop every queued or running call
 * that shares that tag. The callbacks receive results on OkHttp's threads, not the caller's.
 */
package com.galderel.net;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * 全局唯一的 OkHttpClient, 请求以 tag 标识, 可按 tag 取消
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by all calls here and by the synchronous users in HttpUtils and DownloadManager, so
     * connection reuse and tag-based cancellation cover all of them.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * params 作为 url 的查询参数附加
     */
    private static String buildUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public static void postJson(String url, Map<String, String> params, String json, String tag, Callback callback) {
        Request request = new Request.Builder()
                .url(buildUrl(url, params))
                .tag(tag)
                .post(RequestBody.create(JSON, json == null ? "" : json))
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void postForm(String url, Map<String, String> params, Map<String, String> form, String tag, Callback callback) {
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();
        // A null form map produces a POST with an empty form body.
        if (form != null) {
            for (Map.Entry<String, String> entry : form.entrySet()) {
                // Null values are sent as empty strings so the form encoder receives a value for
                // every key.
                formBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(buildUrl(url, params))
                .tag(tag)
                .post(formBuilder.build())
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void get(String url, Map<String, String> params, String tag, Callback callback) {
        Request request = new Request.Builder()
                .url(buildUrl(url, params))
                .tag(tag)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Matches calls by the tag given to postJson, postForm or get, so using one tag for unrelated
     * requests cancels all of them together.
     */
    public static void cancel(String tag) {
        client.cancel(tag);
    }

    /**
     * 同步请求
     */
    public static Response execute(Request request) throws IOException {
        // Blocks the calling thread, so it must not run on the UI thread; the caller owns the
        // returned response and must close or consume its body.
        return client.newCall(request).execute();
    }
}
