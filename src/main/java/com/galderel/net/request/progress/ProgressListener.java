/*
 * Receives progress from an upload while its bytes are written.
 */
package com.galderel.net.request.progress;

/**
 * 上传进度
 */
public interface ProgressListener {
    void onProgress(long bytesWritten, long contentLength);
}
