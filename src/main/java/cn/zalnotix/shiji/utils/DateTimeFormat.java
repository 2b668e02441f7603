/*
 * Chinese labels for weekdays and for how long ago a time was.
 */
package cn.zalnotix.shiji.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormat {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * @param dayOfWeek 0 = Sunday ... 6 = Saturday
     */
    public static String formatDayofweek(int dayOfWeek) {
        // Out-of-range days, such as 7 or -1, give an empty string.
        return dayOfWeek >= 0 && dayOfWeek < WEEK.length ? WEEK[dayOfWeek] : "";
    }

    /**
     * @param time seconds since 1970
     * @return 刚刚, N分钟前, N小时前, N天前, or the date for older times
     */
    public static String formatLatelyTime(long time) {
        // Both sides are in seconds; a future time gives a negative difference and so reads 刚刚.
        long seconds = System.currentTimeMillis() / 1000 - time;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            // Integer division floors the value, so 150 seconds gives 2分钟前 and 7200 seconds falls
            // to the next branch as 2小时前.
            return seconds / 60 + "分钟前";
        } else if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        } else if (seconds < 86400 * 7) {
            return seconds / 86400 + "天前";
        }
        // Seven days or more shows the date, with the seconds turned back into milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time * 1000));
    }
}
