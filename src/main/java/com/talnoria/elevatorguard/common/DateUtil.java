package com.talnoria.elevatorguard.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts shown to the user.
 */
public class DateUtil {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    private static final String MONTH_PATTERN = "yyyy-MM";
    private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    /** The date as "yyyy-MM-dd HH:mm", the precision of the date and time pickers. */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA).format(date);
    }

    /** The month of the date as "yyyy-MM". */
    public static String formatMonth(Date date) {
        return new SimpleDateFormat(MONTH_PATTERN, Locale.CHINA).format(date);
    }

    /** The first moment of the date's month, as "yyyy-MM-dd HH:mm:ss" (day 1, 00:00:00). */
    public static String getMonthStartTime(Date date) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return new SimpleDateFormat(TIMESTAMP_PATTERN, Locale.CHINA).format(c.getTime());
    }

    /** The last second of the date's month, as "yyyy-MM-dd HH:mm:ss" (last day, 23:59:59). */
    public static String getMonthEndTime(Date date) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 0);
        return new SimpleDateFormat(TIMESTAMP_PATTERN, Locale.CHINA).format(c.getTime());
    }
}
