// Stand-in for the framework's fixed date formats.
package com.calvatro.util.date;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public enum DateFormat {
    DATE_DASH_TIME_COLON("yyyy-MM-dd HH:mm:ss"),
    DATE_DASH_TIME_COLON_NO_SECOND("yyyy-MM-dd HH:mm"),
    DATE_DASH("yyyy-MM-dd"),
    DATE_TIME_COMPACT("yyyyMMddHHmmss");

    private final String pattern;

    DateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(Date date) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** Null when the whole text does not match the format. */
    public Date parse(String text) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = f.parse(text.trim(), pos);
        return d != null && pos.getIndex() == text.trim().length() ? d : null;
    }

    public boolean canParse(String text) {
        return parse(text) != null;
    }

    /** Parses with the first format (longest first) that fits; null when none does. */
    public static Date tryParse(String text) {
        for (DateFormat f : values()) {
            Date d = f.parse(text);
            if (d != null) {
                return d;
            }
        }
        return null;
    }
}
