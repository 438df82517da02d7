/*
 * Holds the key and token pair received before an upload.
 */
package com.yf.ot.data.entity.file;

/**
 * 上传凭证: 服务端分配的 key 与 token
 */
public class UploadKeyQN {
    private String key;
    private String token;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
