/*
 * Each call takes a fresh Calendar for the current time in the default time zone. A negative
 * dayOffset gives past days.
 */
package com.talvonex.trafficwatch.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期与时间文字
 */
public class ClosurePlanUtils {

	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 今天之后第 dayOffset 天的日期，yyyy-MM-dd
	 */
	public static String getDate(int dayOffset) {
		return new SimpleDateFormat("yyyy-MM-dd").format(dayAfter(dayOffset).getTime());
	}

	/**
	 * 今天之后第 dayOffset 天是星期几
	 */
	public static String getWeekday(int dayOffset) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 lines up with
		// WEEKDAYS, which starts at 星期日.
		return WEEKDAYS[dayAfter(dayOffset).get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 路况更新时间，HH:mm:ss (8个字符，作为路况页标题)
	 */
	public static String getTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	private static Calendar dayAfter(int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls over month and year, so the last day of a month plus 1
		// gives the 1st of the next month.
		calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
		return calendar;
	}
}
