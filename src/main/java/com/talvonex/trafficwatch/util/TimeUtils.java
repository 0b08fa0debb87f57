/*
 * Converts between epoch timestamps held in strings and formatted date text, in the default time
 * zone. The units differ: formatChineseDate takes seconds, while formatDateTime and
 * formatRelativeTime take milliseconds. Both parse methods return seconds, so their output can be
 * passed to formatChineseDate. Each call builds its own SimpleDateFormat.
 */
package com.talvonex.trafficwatch.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @ 时间日期的格式转换
 */
public class TimeUtils {
    /**
     * @param time 时间戳(秒)，转换为 yyyy年MM月dd日 格式；参数为空时返回空字符串
     */
    public static String formatChineseDate(String time) {
        if (time == null || time.equals("")) {
            return "";
        }
        SimpleDateFormat sdateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // Seconds are turned into milliseconds here. Text that is not a whole number throws
        // NumberFormatException, which is not caught.
        return sdateFormat.format(new Date(Long.valueOf(time) * 1000));
    }

    public static String formatDateTime(String time) {
        if (time == null || time.equals("")) {
            return "";
        }
        SimpleDateFormat sdateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
        // Unlike formatChineseDate, the value is taken as milliseconds, so "1000" formats as one
        // second after the epoch.
        return sdateFormat.format(new Date(Long.valueOf(time)));
    }

    public static String parseChineseDate(String time) {
        if (time == null || time.equals("")) {
            return "";
        }
        long times = 0;
        SimpleDateFormat sdateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            // The result is in seconds. If parsing fails, the method returns an empty string, as
            // for no text.
            times = sdateFormat.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";

        }
        return String.valueOf(times);

    }

    public static String parseDashDate(String time) {
        if (time == null || time.equals("")) {
            return "";
        }
        long times = 0;
        // The pattern has no time of day, so the result is midnight of that date in the default
        // time zone, given in seconds.
        SimpleDateFormat sdateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Same as parseChineseDate: the result is in seconds, and an empty string is returned
            // if parsing fails.
            times = sdateFormat.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";

        }
        return String.valueOf(times);
    }

    /**
     * @return 获取今天的日期
     */
    public static String getToday() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return sDateFormat.format(new Date());
    }

    public static String formatRelativeTime(String time) {
        if (time == null || "".equals(time)) {
            return "";
        }
        try {
            long sendtime = Long.parseLong(time);
            // A timestamp in the future gives a negative difference and also lands here.
            if (System.currentTimeMillis() - sendtime < 60000) {
                return "刚刚";
            } else if (System.currentTimeMillis() - sendtime < 30 * 60000) {
                // Whole minutes, rounded down: a gap of 125000 ms gives 125000 / 1000 / 60 = 2.
                return ((System.currentTimeMillis() - sendtime) / 1000 / 60)
                    + "分钟前";
            } else {
                // Only reached once the timestamp is at least 30 minutes old, since newer times
                // were handled above.
                Calendar second = Calendar.getInstance();
                second.setTimeInMillis(sendtime);
                Calendar today = Calendar.getInstance(); // 当前时间
                if (today.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                    && today.get(Calendar.MONTH) == second.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) == second
                        .get(Calendar.DAY_OF_MONTH)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("今天 HH:mm");
                    return sdf.format(second.getTime());
                }
                // Yesterday is the day before today, also across a month or year end.
                Calendar yesterday = Calendar.getInstance();
                yesterday.add(Calendar.DAY_OF_MONTH, -1);
                if (yesterday.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                    && yesterday.get(Calendar.MONTH) == second.get(Calendar.MONTH)
                    && second.get(Calendar.DAY_OF_MONTH) == yesterday
                        .get(Calendar.DAY_OF_MONTH)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("昨天 HH:mm");
                    return sdf.format(second.getTime());
                }
                // Older than yesterday: the year is shown only when it differs from the current
                // one.
                if (today.get(Calendar.YEAR) == second.get(Calendar.YEAR)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm:ss");
                    return sdf.format(second.getTime());
                }
                SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy年M月d日 HH:mm:ss");
                return sdf.format(second.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
