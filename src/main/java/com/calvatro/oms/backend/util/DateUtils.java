package com.calvatro.oms.backend.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String DateToString(Date date, String pattern) {
        // New formatter per call, since SimpleDateFormat is not thread-safe; a null date gives
        // null.
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static String date2Str(Date date) {
        return DateToString(date, "yyyy-MM-dd");
    }

    public static String date2Str(Date date, String pattern) {
        return DateToString(date, pattern);
    }

    public static String date2String(Date date) {
        return DateToString(date, TIME_PATTERN);
    }

    public static String time2Str(Date date) {
        return DateToString(date, TIME_PATTERN);
    }

    /** yyyy-MM-dd HH:mm:ss (or yyyy-MM-dd) to a date; null for blank or unreadable text. */
    public static Date str2Time(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            // More than 10 characters means date and time, so text like yyyy-MM-dd HH fails and
            // gives null.
            return new SimpleDateFormat(text.trim().length() > 10 ? TIME_PATTERN : "yyyy-MM-dd").parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** The first second of the day of a yyyy-MM-dd... text. */
    public static String getDateStrBegin(String day) {
        // The text needs at least 10 characters, or substring throws.
        return day == null ? null : day.substring(0, 10) + " 00:00:00";
    }

    /** The last second of the day of a yyyy-MM-dd... text. */
    public static String getDateStrEnd(String day) {
        return day == null ? null : day.substring(0, 10) + " 23:59:59";
    }
}
