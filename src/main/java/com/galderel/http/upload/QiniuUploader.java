package com.galderel.http.upload;

/**
 * 七牛上传, 即 {@link FileUploadManager}; getInstance() 由父类提供
 */
public class QiniuUploader extends FileUploadManager {
}
