/*
 * Reads, writes and deletes single Java-serialized objects stored as named files in the app's
 * internal files directory. All three operations synchronize on one static lock, so calls from any
 * instance in the process run one at a time. Failures are printed and turned into null or false
 * return values rather than thrown.
 */
package com.yf.ot.data.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 描述：数据序列化工具类
 */

public class DataSerializationUtil {
    /**
     * The lock is static so that every instance shares it, rather than each instance having its
     * own.
     */
    private static final Object LOCK = new Object(); // 同步控制锁
    private Context mContext; // 应用上下文

    public DataSerializationUtil(Context context) {
        mContext = context;
    }

    /**
     * 删除缓存数据
     *
     * @param fileName 文件名.
     * @return result 是否删除成功
     */
    public boolean deleteCacheFile(String fileName) {
        synchronized (LOCK) {
            File file = new File(mContext.getFilesDir(), fileName);
            boolean result = false;
            // A file that does not exist counts as not deleted, and the method returns false.
            if (file.exists()) {
                result = file.delete();
            }
            return result;
        }
    }

    /**
     * 读取缓存数据
     *
     * @param fileName 文件名.
     */
    public Object readObject(String fileName) {
        synchronized (LOCK) {
            Object obj = null;
            File file = new File(mContext.getFilesDir(), fileName);
            if (file.exists()) {
                InputStream fileIn = null;
                ObjectInputStream objectIn = null;
                try {
                    fileIn = new FileInputStream(file);
                    objectIn = new ObjectInputStream(fileIn);
                    // Only the first object in the file is read; any I/O or class-not-found error
                    // leaves obj as null.
                    obj = objectIn.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // The object stream is closed before the file stream it wraps; closing it
                        // also closes the underlying stream.
                        if (objectIn != null) {
                            objectIn.close();
                        }
                        if (fileIn != null) {
                            fileIn.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return obj;
        }
    }

    /**
     * 保存缓存数据
     *
     * @param fileName 文件名.
     * @param data     保存数据.
     */
    public boolean save(String fileName, Object data) {
        synchronized (LOCK) {
            boolean success = true;
            // The files directory is created if it is absent; the result of mkdirs is ignored, so
            // a failure there shows up later as a write error.
            String path = mContext.getFilesDir() + "/"; // 获取文件目录
            File dirFile = new File(path);
            dirFile.mkdirs(); //创建文件夹
            File file = new File(dirFile, fileName);
            // The old file is removed first, so after a failed write this key reads back as null
            // rather than as the previous value.
            if (file.exists()) {
                file.delete(); //存在删除重新创建
            }

            // With null data the method stops after the delete, leaving no file, and still returns
            // true.
            if (data != null) {
                FileOutputStream fileOut = null;
                ObjectOutputStream objectOut = null;
                try {
                    fileOut = new FileOutputStream(file);
                    objectOut = new ObjectOutputStream(fileOut);
                    objectOut.writeObject(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    try {
                        if (objectOut != null) {
                            objectOut.close();
                        }
                        if (fileOut != null) {
                            fileOut.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return success;
        }
    }
}
