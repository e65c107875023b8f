/*
 * Formats times for display. getChatTime turns a Unix timestamp string in seconds into a relative
 * Chinese label (just now, seconds, minutes, hours or days ago). Once the gap reaches 30 days it
 * falls back to a full date-time from getTime; setNowTime formats the current time.
 */
package com.lanbetia.moveyb.Common.Tools;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换工具类
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {


    /**
     * A string that fails to parse returns "". Example: a timestamp 150 s old gives 150/60 = 2, so
     * "2分钟前"; one 90000 s old gives 1 day.
     */
    public static String getChatTime(String timesampstr) {

        String result = "";
        try {
            long timesamp = Long.parseLong(timesampstr);
            // Current time converted to seconds to match the timestamp's unit.
            long timenow = (new Date().getTime()) / 1000;
            long time = timenow - timesamp;
            // A timestamp in the future gives a negative gap and also lands here.
            if (time <= 2) {
                result = "刚刚";
            } else if (time < 60) {
                result = time + "秒前";
            } else if (time < 3600) {
                int minutes = (int) Math.floor(time / 60);
                result = minutes + "分钟前";
            } else if (time < 86400) {
                int hours = (int) Math.floor(time / 3600);
                result = hours + "小时前";
            } else if (time < 2592000) {
                int days = (int) Math.floor(time / 86400);
                result = days + "天前";
            } else {
                // 时间戳为秒，getTime 需要毫秒
                result = getTime(timesamp * 1000L);
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Takes milliseconds since the epoch and formats them in the default time zone.
     */
    public static String getTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }

    /***
     * 获取当前时间
     *
     * @return 格式化后的当前时间
     */
    public static String setNowTime() {

        // This pattern puts three spaces between date and time, unlike getTime.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd   HH:mm:ss");
        return sDateFormat.format(new java.util.Date());


    }
}
