/*
 * Downloads a url into a local file on the calling thread, through HttpClient's blocking execute.
 * The body is copied in 8192-byte reads. After each write it reports progress to an optional
 * listener together with a DownloadTask naming the download. The result is the destination file on
 * success or null on failure. An exception also deletes the destination file.
 */
package com.galderel.net.download;

import com.galderel.net.HttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 同步下载文件
 */
public class DownloadManager {
    private static DownloadManager instance;

    /**
     * The class has no declared constructor, so other code can still create separate instances
     * besides this shared one.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 在当前线程下载 url 到 destFile, 成功返回该文件, 失败返回 null
     */
    public File download(File destFile, String id, String url, DownloadListener listener) {
        DownloadTask task = new DownloadTask(id, url, destFile);
        InputStream in = null;
        OutputStream out = null;
        try {
            // The request carries id as its tag, the same key that HttpClient.cancel takes.
            Response response = HttpClient.execute(new Request.Builder().url(url).tag(id).build());
            ResponseBody body = response.body();
            // An error status leaves destFile untouched, since the output stream has not been
            // opened yet.
            if (!response.isSuccessful()) {
                body.close();
                return null;
            }
            // This is the length the server declared, and it can be -1 when unknown, so listeners
            // must not treat total as a guaranteed percentage base.
            long total = body.contentLength();
            in = body.byteStream();
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            long done = 0;
            int len;
            // For example, a 20000-byte body typically reports 8192, 16384 and then 20000 as done,
            // though a single read may return fewer bytes.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (listener != null) {
                    listener.onProgress(task, done, total);
                }
            }
            out.flush();
            return destFile;
        } catch (Exception e) {
            e.printStackTrace();
            // The partly written file is removed so that a truncated download is never left
            // looking complete.
            destFile.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
