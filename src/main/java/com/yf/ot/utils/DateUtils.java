/*
 * Static helpers for "yyyy-MM-dd HH:mm:ss" date strings and epoch milliseconds: parsing,
 * formatting, a coarse year and month difference against now, and a start-before-end check.
 */
package com.yf.ot.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/**
	 * date string  毫秒值
	 * @param dateStr
	 * @return
	 */
	public static long parseToMillis(String dateStr) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Any parse failure, including a null input, yields 0 rather than an exception.
		long millis = 0;
		try{
			millis = dateFormat.parse(dateStr).getTime();
		}catch (Exception e){
			millis = 0;
		}
		return millis;
	}

	/**
	 * 格式化差距时间
	 *
	 * @param millis
	 * @return 同年同月返回"" ; 同年返回月份 ; 否则返回年份和月份
	 */
	public static String formatElapsed(long millis) {
		// 1. 当前时间
		Calendar target = Calendar.getInstance();
		target.setTimeInMillis(System.currentTimeMillis());
		// 2. 给定时间
		Calendar origin = Calendar.getInstance();
		origin.setTimeInMillis(millis);
		// Only calendar year and month fields are compared, so days are ignored, and a time in a
		// later month of this year still counts as different.
		int years = target.get(Calendar.YEAR) - origin.get(Calendar.YEAR);
		int months = target.get(Calendar.MONTH) - origin.get(Calendar.MONTH);
		if (years == 0 && months == 0) {
			return "";
		} else if (years == 0) {
			// Calendar months are 0-based, so March (index 2) becomes "3".
			return (origin.get(Calendar.MONTH) + 1) + "";
		} else {
			// Year and month are joined with no separator, so a year Y in March gives Y followed
			// by "3".
			return origin.get(Calendar.YEAR) + "" + (origin.get(Calendar.MONTH) + 1) + "";
		}
	}
	
	public static String formatTime(long millis, String format) {
		// Negative millis or an empty pattern yield "" instead of formatting.
		if(millis < 0 || TextUtils.isEmpty(format)) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
	}
	
	public static boolean isStartNotAfterEnd(String startTime, String endTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date beginDate = null;
		Date endDate = null;
		try {
			beginDate = format.parse(startTime);
			endDate= format.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		// Equal times count as valid, and an unparsable value on either side returns false
		// instead.
		return beginDate.getTime() <= endDate.getTime();
	}

}
