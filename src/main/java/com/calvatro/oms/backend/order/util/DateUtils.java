/*
 * Date helpers: the current time, and pattern formatting whose default pattern is yyyy-MM-dd
 * HH:mm:ss.
 */
package com.calvatro.oms.backend.order.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static Date getCurrentDate() {
        return new Date();
    }

    /** yyyy-MM-dd HH:mm:ss; null for null. */
    public static String date2String(Date date) {
        return date2Str(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String date2Str(Date date, String pattern) {
        // A new SimpleDateFormat is made for each call, so no formatter instance is shared between
        // threads.
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
