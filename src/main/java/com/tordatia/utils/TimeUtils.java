/*
 * Formats millisecond timestamps in the device's default time zone, either as date only or as date
 * plus 24-hour hours and minutes, e.g. stamp 0 in UTC gives 1970-01-01 or 1970-01-01 00:00.
 */
package com.tordatia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（毫秒）格式化
 */
public class TimeUtils {

    public static String getTimeFromStamp(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static String getTimeFromStampWithHour(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
