package com.talnoria.elevatorguard.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts shown to the user.
 */
public class DateUtil {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    private DateUtil() {
    }

    /** The date as "yyyy-MM-dd HH:mm", the precision of the date and time pickers. */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA).format(date);
    }
}
