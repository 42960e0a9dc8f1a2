package com.talnoria.elevatorguard.common.utils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers shared by the key lists and the CCB pages.
 */
public class CcbDateUtils {

    /**
     * Visitor keys (type 1) show their end down to the second.
     */
    public static final String TYPE_ONE_FORMAT = "yyyy年MM月dd日 HH时mm分ss秒";
    /**
     * Every other key shows the end date only.
     */
    public static final String DEFAULT_FORMAT = "yyyy年MM月dd日";
    /**
     * Request timestamp of the CCB face check, e.g. 20240131235959.
     */
    public static final String TIMESTAMP_FORMAT = "yyyyMMddHHmmss";
    /**
     * Birth date read from an ID card, e.g. 19900101.
     */
    public static final String CARD_DATE_FORMAT = "yyyyMMdd";

    /**
     * time is in milliseconds.
     */
    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String formatCurrentTime(String pattern) {
        return formatTime(System.currentTimeMillis(), pattern);
    }

    /**
     * Throws IllegalArgumentException when text does not match pattern.
     */
    public static Calendar parseCalendar(String text, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            throw new IllegalArgumentException("date " + text + " does not match " + pattern, e);
        }
    }

    /**
     * 1 gives "01", 12 gives "12".
     */
    public static String padTwoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
