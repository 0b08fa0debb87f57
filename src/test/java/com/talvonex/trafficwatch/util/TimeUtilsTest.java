/*
 * Checks formatRelativeTime, which takes a millisecond timestamp as text and returns a Chinese
 * relative time, or empty text when the input is not a number.
 */
package com.talvonex.trafficwatch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void relativeTimeGoesFromJustNowToMinutesToToday() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtils.formatRelativeTime(String.valueOf(now - 30000)));
        // 150 s is 2.5 minutes and shows as 2, so partial minutes are dropped.
        assertEquals("2分钟前", TimeUtils.formatRelativeTime(String.valueOf(now - 150000)));
        assertEquals("", TimeUtils.formatRelativeTime("not a time"));
        String older = TimeUtils.formatRelativeTime(String.valueOf(now - 40 * 60000));
        // Forty minutes back may fall before midnight, so today, yesterday and month forms are all
        // accepted.
        assertTrue(older, older.startsWith("今天") || older.startsWith("昨天") || older.contains("月"));
    }
}
