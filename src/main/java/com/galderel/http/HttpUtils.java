/*
 * Sends a JSON body with a blocking POST through the shared client in HttpClient and hands back
 * the response text. Every failure collapses to null: a null response, a status outside the
 * success range, or any exception thrown while building, sending or reading.
 */
package com.galderel.http;

import com.galderel.net.HttpClient;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

/**
 * 同步 http 请求
 */
public class HttpUtils {

    /**
     * POST json, 成功返回响应内容, 失败返回 null
     */
    public static String post(String url, String json) {
        // Exception is caught rather than only IOException, so a malformed url rejected by the
        // builder also ends in null instead of propagating.
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                    .build();
            Response response = HttpClient.execute(request);
            if (response == null) {
                return null;
            }
            // A failed response still holds an open body, so it is closed here before returning
            // null.
            if (!response.isSuccessful()) {
                response.body().close();
                return null;
            }
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
