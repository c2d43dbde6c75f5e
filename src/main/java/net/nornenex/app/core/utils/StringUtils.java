/*
 * Formats millisecond timestamps into fixed date patterns and a relative "time ago" label, and
 * turns 0–99 into Chinese numerals. Every date helper goes through the private format method,
 * which builds a new SimpleDateFormat with the China locale on each call, so no formatter is
 * shared between calls.
 */
package net.nornenex.app.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串与时间格式的工具类；时间参数均为毫秒
 */
public class StringUtils {

	/**
	 * Index i holds the Chinese digit for i, and numToChina relies on this order.
	 */
	private static final String[] CHINA_NUM = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 取url最后一个/之后的文件名
	 */
	public static String getFileName(String url) {
		// With no slash, lastIndexOf gives -1 and the whole string is returned. A trailing slash
		// gives an empty string.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	private static String format(String pattern, long time) {
		// Uses the device's default time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** 例：05-13 09:30 */
	public static String getLongTime2Date2(long time) {
		return format("MM-dd HH:mm", time);
	}

	/** 例：09:30 */
	public static String getLongTime2HourMinute(long time) {
		return format("HH:mm", time);
	}

	/** 例：2014-05-13，用于按天比较 */
	public static String getLongTime2Datetoday(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** 例：2014-05-13 09:30 */
	public static String getDate2LongTime(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** 例：05月13日 */
	public static String getDate2LongTime2(long time) {
		return format("MM月dd日", time);
	}

	/**
	 * 简短的相对时间：刚刚、N分钟前、N小时前，更早的给出日期
	 */
	public static String getBriefTime(long time) {
		// A time in the future gives a negative diff, so it falls into "刚刚". Example: 90 minutes
		// ago gives diff 5,400,000 ms, which passes the hour check, and 5,400,000 / 3,600,000 = 1,
		// so the result is "1小时前".
		long diff = System.currentTimeMillis() - time;
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// For anything older than a day, a time in the current calendar year shows month, day and
		// time; an earlier year shows the full date.
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return format("MM-dd HH:mm", time);
		}
		return format("yyyy-MM-dd", time);
	}

	/**
	 * 0到99的数字转中文，如 12 -> 十二，21 -> 二十一
	 */
	public static String numToChina(int num) {
		// Expects 0 to 99. Examples: 10 gives tens "十" and no units. 35 gives "三十" plus "五",
		// making "三十五".
		if (num < 10) {
			return CHINA_NUM[num];
		}
		String tens = num / 10 == 1 ? "十" : CHINA_NUM[num / 10] + "十";
		return num % 10 == 0 ? tens : tens + CHINA_NUM[num % 10];
	}

	/**
	 * 把html的换行标记换成换行符
	 */
	public static String replaceBrChar(String str) {
		if (str == null) {
			return null;
		}
		// Matching is case-insensitive and accepts <br>, <BR/> and <br /> with any whitespace
		// before the optional slash.
		return str.replaceAll("(?i)<br\\s*/?>", "\n");
	}
}
