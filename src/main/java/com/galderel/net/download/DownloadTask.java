/*
 * Immutable record of one download that DownloadManager passes to each progress callback.
 */
package com.galderel.net.download;

import java.io.File;

/**
 * 一次下载: 标识, 地址, 目标文件
 */
public class DownloadTask {
    /**
     * Same value used as the request tag when downloading.
     */
    private final String id;
    private final String url;
    private final File destFile;

    public DownloadTask(String id, String url, File destFile) {
        this.id = id;
        this.url = url;
        this.destFile = destFile;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public File getDestFile() {
        return destFile;
    }
}
