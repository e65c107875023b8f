/*
 * Checks TimeUtil.getChatTime, which takes Unix seconds as a string. Recent gaps are named in
 * seconds, hours or days, and a future time gives one fixed word. Non-numeric input gives an empty
 * string, and an older time prints as a full date on a 24-hour clock.
 */
package com.lanbetia.moveyb.Common.Tools;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void chatTimeNamesTheGapInItsUnit() {
        long now;
        String seconds;
        // Reading the clock and building the label within the same second keeps the expected
        // 30-second gap exact.
        do {
            now = System.currentTimeMillis() / 1000;
            seconds = TimeUtil.getChatTime(String.valueOf(now - 30));
        } while (now != System.currentTimeMillis() / 1000); // the clock's second turned meanwhile: again
        assertEquals("30秒前", seconds);
        assertEquals("刚刚", TimeUtil.getChatTime(String.valueOf(now + 60)));
        assertEquals("2小时前", TimeUtil.getChatTime(String.valueOf(now - 7200)));
        assertEquals("3天前", TimeUtil.getChatTime(String.valueOf(now - 3 * 86400)));
        assertEquals("", TimeUtil.getChatTime("abc"));
    }

    @Test
    public void olderTimesShowTheFullDateOnA24HourClock() {
        Calendar c = Calendar.getInstance();
        c.set(2016, Calendar.MARCH, 5, 15, 4, 9);
        long seconds = c.getTimeInMillis() / 1000;
        assertEquals("2016-03-05 15:04:09", TimeUtil.getChatTime(String.valueOf(seconds)));
    }
}
