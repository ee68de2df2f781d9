/*
 * Turns timestamp strings into short relative labels for display. getTimeDiff rewrites and parses
 * the text through parse, then picks a label by elapsed milliseconds and by calendar day through
 * isSameDay, and formats the remaining cases through format. Every call builds new
 * SimpleDateFormat objects, so no formatter is shared between threads.
 */
package com.selrebex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class DateUtil {

	/**
	 * parse tries these in this order. The longer patterns come first because
	 * SimpleDateFormat.parse need not consume the whole string, so "yyyy-MM-dd" tried first would
	 * accept a full date-time and drop its time part.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDateTime() {
		return new SimpleDateFormat(PATTERNS[0], Locale.CHINA).format(new Date());
	}

	/**
	 * 把时间转成易读的相对时间：刚刚、n分钟前、n小时前、昨天 HH:mm、MM-dd HH:mm、yyyy-MM-dd。
	 * null 返回空串，无法解析时原样返回
	 */
	public static String getTimeDiff(String time) {
		if (time == null) {
			return "";
		}
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		// This is negative when the time lies in the future. Such values skip the minute and hour
		// labels and fall through to the day and date formats.
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		// Example: 125000 ms gives 125000 / 60000 = 2, so the label is "2分钟前"; the division
		// truncates.
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (diff >= 0 && isSameDay(now, then)) {
			// Example: 3 hours 50 minutes earlier on the same day gives 3 after integer division.
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// Moving now back one day lets isSameDay test for yesterday.
		now.add(Calendar.DAY_OF_MONTH, -1);
		if (isSameDay(now, then)) {
			return "昨天 " + format("HH:mm", date);
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return format("MM-dd HH:mm", date);
		}
		return format("yyyy-MM-dd", date);
	}

	private static Date parse(String time) {
		// Slash separators and an ISO-style 'T' between date and time are rewritten to the
		// separators the patterns expect.
		String s = time.trim().replace('/', '-').replace('T', ' ');
		for (String pattern : PATTERNS) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
			// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
			// over.
			sdf.setLenient(false);
			try {
				return sdf.parse(s);
			} catch (ParseException e) {
				// 试下一个格式
			}
		}
		return null;
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
