/*
 * Converts times to week-relative day boundaries in seconds and formats millisecond times as
 * Chinese date and weekday text. The week is taken to start on Sunday for both the boundary
 * calculation and the WEEK table.
 */
package net.nornenex.app.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具：一周从周日开始；getCalendarDay*Time 返回秒，其余入参为毫秒
 */
public class CalendarUtils {

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static Calendar dayOfWeek(Calendar calendar, int dayOfWeek) {
		// A clone is used so the caller's Calendar is left unchanged. With Sunday as the first
		// day, setting DAY_OF_WEEK stays inside the Sunday-to-Saturday week. Example: a Wednesday
		// with SUNDAY gives the preceding Sunday.
		Calendar day = (Calendar) calendar.clone();
		day.setFirstDayOfWeek(Calendar.SUNDAY);
		day.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		return day;
	}

	/**
	 * calendar所在周中第dayOfWeek天（Calendar.SUNDAY..SATURDAY）0点，单位秒
	 */
	public static long getCalendarDaystartTime(Calendar calendar, int dayOfWeek) {
		Calendar day = dayOfWeek(calendar, dayOfWeek);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis() / 1000L;
	}

	/**
	 * calendar所在周中第dayOfWeek天 23:59:59，单位秒
	 */
	public static long getCalendarDayendTime(Calendar calendar, int dayOfWeek) {
		Calendar day = dayOfWeek(calendar, dayOfWeek);
		day.set(Calendar.HOUR_OF_DAY, 23);
		day.set(Calendar.MINUTE, 59);
		day.set(Calendar.SECOND, 59);
		day.set(Calendar.MILLISECOND, 0);
		// Milliseconds are zeroed, so the result is 23:59:59 exactly. Dividing by 1000 truncates
		// to seconds.
		return day.getTimeInMillis() / 1000L;
	}

	/** 例：05月13日 */
	public static String getLongTime2Date(long time) {
		return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(time);
	}

	/** 例：星期二 */
	public static String getLongTime2Week(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK from 0
		// to 6.
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * yyyy-MM-dd 的日期是星期几；读不出的日期返回空串
	 */
	public static String getWeek(String date) {
		try {
			// The date is read at local midnight in the default time zone before the weekday is
			// taken.
			return getLongTime2Week(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime());
		} catch (ParseException e) {
			return "";
		}
	}
}
