package com.sysanor.bytenews.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtils {

	private static Date toDate(String time) {
		if (time == null)
			return null;
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * "N分钟前" within the hour, "N小时前" earlier today, "昨天" for yesterday, else the date
	 * "yyyy-MM-dd". time is "yyyy-MM-dd HH:mm:ss"; null gives "" and other text comes back as it is.
	 */
	public static String friendly_time(String time) {
		Date date = toDate(time);
		if (date == null)
			return time == null ? "" : time;
		long diff = System.currentTimeMillis() - date.getTime();
		switch (friendly_time1(time)) {
		case 0:
			if (diff < 3600000)
				return Math.max(diff / 60000, 1) + "分钟前";
			return diff / 3600000 + "小时前";
		case 1:
			return "昨天";
		default:
			return new SimpleDateFormat("yyyy-MM-dd").format(date);
		}
	}

	/**
	 * 0 when time ("yyyy-MM-dd HH:mm:ss") is today, 1 when it is yesterday, 2 otherwise
	 * (null and unreadable text included).
	 */
	public static int friendly_time1(String time) {
		Date date = toDate(time);
		if (date == null)
			return 2;
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		if (!date.before(day.getTime()))
			return 0;
		day.add(Calendar.DAY_OF_MONTH, -1);
		return date.before(day.getTime()) ? 2 : 1;
	}

	/**
	 * Drops line breaks, tabs and full-width spaces and trims, so a digest shows as one run of
	 * text. null gives "".
	 */
	public static String KGFilter(String str) {
		return str == null ? "" : str.replaceAll("[\r\n\t\u3000]", "").trim();
	}
}
