/*
 * Holds the arguments of one upload for the uploader. The params map is stored by reference, so
 * later changes made by the caller show through.
 */
package com.galderel.net.request;

import java.util.Map;

/**
 * 一次文件上传的参数
 */
public class UploadRequest {
    private String id;
    private String filePath;
    /**
     * The caller's own map is kept as is, and it may be null.
     */
    private Map<String, String> params;
    private String contentType;
    private String url;

    public UploadRequest(String id, String filePath, Map<String, String> params, String contentType, String url) {
        this.id = id;
        this.filePath = filePath;
        this.params = params;
        this.contentType = contentType;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getContentType() {
        return contentType;
    }

    public String getUrl() {
        return url;
    }
}
