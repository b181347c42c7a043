/*
 * Each public method passes a seconds string and its own pattern to format, which builds the text
 * with the China locale.
 */
package com.ixsavia.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（秒级时间戳字符串）转显示文本，无效时间返回空串
 */
public class DateUtils {

    /** 日期和时间：2020-05-01 14:30 */
    public static String time(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /** 日期：2020-05-01 */
    public static String timesTwo(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    /** 新闻、足迹日期：2020年05月01日 */
    public static String timedate(String seconds) {
        return format(seconds, "yyyy年MM月dd日");
    }

    /** 招聘会起止时间：05月01日 09:00 */
    public static String timet(String seconds) {
        return format(seconds, "MM月dd日 HH:mm");
    }

    private static String format(String seconds, String pattern) {
        // Only digits after trimming pass, so a minus sign, a decimal point or an empty string all
        // give an empty result.
        if (seconds == null || !seconds.trim().matches("\\d+")) {
            return "";
        }
        // Seconds are multiplied by 1000 for Date's milliseconds, and the default time zone
        // applies, so 0 shows as 1970-01-01 08:00 only in UTC+8. A digit string too long for a
        // long passes the check and then throws NumberFormatException.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds.trim()) * 1000));
    }
}
