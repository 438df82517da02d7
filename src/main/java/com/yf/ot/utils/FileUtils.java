/*
 * Recursive file helpers: a byte-for-byte copy that reports success as a boolean, a depth-first
 * delete, and a recursive size sum. Both recursive walks treat a null result from listFiles() as
 * having no children; that covers plain files and unreadable directories.
 */
package com.yf.ot.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件相关工具类
 */
public class FileUtils {

	public static boolean copyFile(File source, File dest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			// Only len bytes are written, because the last read may fill just part of the
			// 8192-byte buffer.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除目录及其中所有文件
	 */
	public static void deleteDir(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// Children are deleted first because delete() on a non-empty directory returns false. Its
		// result is ignored here.
		file.delete();
	}

	/**
	 * 目录中所有文件的总字节数
	 */
	public static long getDirSize(String path) {
		return getSize(new File(path));
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			// A missing path also lands here and counts as 0, because length() of a nonexistent
			// file is 0.
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
