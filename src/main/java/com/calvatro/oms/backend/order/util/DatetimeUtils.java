/*
 * Adds months to a date through Calendar and formats dates by pattern, giving null for null.
 */
package com.calvatro.oms.backend.order.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatetimeUtils {

    public static Date addMonth(Date date, Integer months) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar clamps the day, so Jan 31 plus one month gives the last day of February;
        // negative months go back.
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    public static String formatDate(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
