/*
 * Defines the upload step that HttpUploader implements with a multipart HTTP POST, reporting byte
 * progress to the listener during the call.
 */
package com.galderel.net.upload;

import com.galderel.net.request.UploadRequest;
import com.galderel.net.request.progress.ProgressListener;

import java.io.IOException;

public abstract class Uploader {

    /**
     * 执行上传操作 成功返回服务器端数据, 失败抛出异常
     */
    public abstract String upload(UploadRequest request, ProgressListener listener) throws IOException;
}
