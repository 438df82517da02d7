/*
 * Sends one file and optional form fields as a multipart POST and returns the server's response
 * text. The request parameters become form parts, the file becomes a part named file, and the
 * whole body is wrapped in ProgressRequestBody so the listener sees bytes written. The call blocks
 * through HttpClient.execute, and any null or non-success response is turned into an IOException.
 */
package com.galderel.net.upload;

import android.text.TextUtils;

import com.galderel.net.HttpClient;
import com.galderel.net.request.UploadRequest;
import com.galderel.net.request.progress.ProgressListener;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Http 上传
 */
public class HttpUploader extends Uploader {

    // 用作请求的 tag
    private String buildRequestTag(UploadRequest req) {
        // The tag built from the request id and the hash of the file path is attached to the
        // request, so the same upload can be identified in the HTTP client.
        return req.getId() + req.getFilePath().hashCode();
    }

    @Override
    public String upload(UploadRequest request, ProgressListener listener) throws IOException {
        File file = new File(request.getFilePath());
        MultipartBuilder bodyBuilder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);

        Map<String, String> params = request.getParams();
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                bodyBuilder.addFormDataPart(key, params.get(key));
            }
        }
        String contentType = request.getContentType();
        if (TextUtils.isEmpty(contentType)) {
            // OkHttp's MediaType.parse returns null for an empty string, so the file part then
            // goes out without its own content type.
            contentType = "";
        }
        // Only the file's name, not its path, is sent as the filename.
        Headers fileHeader = Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + file.getName() + "\"");
        MediaType mediaType = MediaType.parse(contentType);
        bodyBuilder.addPart(fileHeader, RequestBody.create(mediaType, file));

        RequestBody body = bodyBuilder.build();
        // The whole multipart body is wrapped, so progress counts form fields and part headers as
        // well as file bytes.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, listener);
        Request.Builder builder = new Request.Builder()
                .tag(buildRequestTag(request))
                .url(request.getUrl())
                .header("Content-Type", contentType)
                .post(progressRequestBody);
        // 同步请求
        Response response = HttpClient.execute(builder.build());
        // A null response from HttpClient.execute is reported as an IOException with the message
        // Cancelled.
        if (response == null) {
            throw new IOException("Cancelled");
        }
        if (!response.isSuccessful()) {
            throw new IOException(response.toString());
        }
        // Reads the entire response body into memory as a string.
        return response.body().string();
    }
}
