/*
 * Callback that DownloadManager invokes after each chunk written to disk.
 */
package com.galderel.net.download;

/**
 * 下载进度
 */
public interface DownloadListener {
    void onProgress(DownloadTask task, long downloadedBytes, long totalBytes);
}
