package com.yf.ot.utils;

/**
 * String相关操作工具类
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return (str == null || str.trim().length() == 0);
	}

	/**
	 * 將str非空化
	 * 
	 * @param str
	 * @return ""
	 */
	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 去除字符串Trim
	 *
	 * @param str
	 * @return
	 */
	public static String trim(String str) {
		return str != null ? str.trim() : null;
	}
}
