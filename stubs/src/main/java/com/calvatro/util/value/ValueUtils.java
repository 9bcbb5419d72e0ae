// Stand-in for the framework's value conversion helpers: hands on to Hutool's Convert.
package com.calvatro.util.value;

import cn.hutool.core.convert.Convert;

public final class ValueUtils {

    private ValueUtils() {
    }

    /** Converts numbers, strings, dates, collections and comma-separated strings to arrays; null stays null. */
    public static <T> T convert(Object value, Class<T> type) {
        return value == null ? null : Convert.convert(type, value);
    }

    public static <T> T ifNull(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
