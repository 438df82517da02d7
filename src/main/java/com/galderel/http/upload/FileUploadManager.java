/*
 * Uploads one file on the calling thread and turns the server's reply into a loaded value. A
 * single shared instance owns one uploader and one loader. upload packs its arguments into an
 * UploadRequest, passes it to the uploader, and feeds the returned text to the loader. Only a
 * loaded result that reports success yields a value. Any other outcome is logged or printed and
 * gives null.
 */
package com.galderel.http.upload;

import android.util.Log;

import com.galderel.net.request.UploadRequest;
import com.galderel.net.request.progress.ProgressListener;
import com.galderel.net.result.Loader;
import com.galderel.net.result.Result;
import com.galderel.net.upload.HttpUploader;
import com.galderel.net.upload.Uploader;
import com.yf.ot.http.QnUploadLoader;

import java.util.Map;

/**
 * 同步上传文件, 并把服务器返回的数据加载为结果
 */
public class FileUploadManager {
    /**
     * Created lazily by getInstance, which always builds this exact class even when it is called
     * through a subclass.
     */
    private static FileUploadManager instance;

    private final Uploader uploader = new HttpUploader();
    private final Loader loader = new QnUploadLoader();

    /**
     * Protected so subclasses such as QiniuUploader can extend it; callers outside the package
     * obtain the shared object through getInstance.
     */
    protected FileUploadManager() {
    }

    public static synchronized FileUploadManager getInstance() {
        if (instance == null) {
            instance = new FileUploadManager();
        }
        return instance;
    }

    /**
     * 成功返回加载的结果, 失败返回 null
     */
    public Object upload(Map<String, String> params, String id, String filePath, String contentType, String url) {
        // The arguments are passed to UploadRequest in a different order (id, filePath, params,
        // contentType, url) than this method takes them, so keep both lists in step when changing
        // either signature.
        try {
            UploadRequest request = new UploadRequest(id, filePath, params, contentType, url);
            // Progress callbacks are accepted but ignored here.
            String data = uploader.upload(request, new ProgressListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength) {
                }
            });
            Result result = loader.load(data);
            if (result != null && result.isSuccess()) {
                return result.value;
            }
            // Reached when the loader returns null or an unsuccessful result; the log shows the
            // result's error, or the word null when there was no result.
            Log.w("FileUploadManager", "upload failed: " + (result == null ? null : result.getError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
