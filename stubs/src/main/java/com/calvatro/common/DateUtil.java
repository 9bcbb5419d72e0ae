// Stand-in for the framework's common date helpers.
package com.calvatro.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtil {

    private static final String DATE = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    public static String getCurrentDateTime() {
        return getFormatTime(new Date());
    }

    public static String getCurrentDate() {
        return getFormatDate(new Date());
    }

    public static String getFormatTime(Date date) {
        return date == null ? null : new SimpleDateFormat(TIME).format(date);
    }

    public static String getFormatDate(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE).format(date);
    }

    /** Null for a null or unparsable string. */
    public static Date getDateFromString(String text, String pattern) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getDate(String text, String pattern) {
        return getDateFromString(text, pattern);
    }

    public static Date getDateAdd(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }
}
