/*
 * Converts between millisecond timestamps held as decimal strings and "yyyy-MM-dd" dates in the
 * default time zone.
 */
package com.dalvilor.tanlu.view;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（毫秒字符串）与日期"yyyy-MM-dd"的换算
 */
public class Timestamp {

	/** 当前时间的毫秒数 */
	public static String getCurrentDate() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** 毫秒数转"yyyy-MM-dd" */
	public static String getDateToString(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Long.valueOf throws NumberFormatException if time is not a plain decimal number.
		return format.format(new Date(Long.valueOf(time)));
	}

	/** "yyyy-MM-dd"转毫秒数 */
	public static String dateToTime(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			// parse reads a date from the start of the string and gives that day's midnight in the
			// default zone.
			return String.valueOf(format.parse(date).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparseable input gives an empty string rather than an exception.
			return "";
		}
	}
}
