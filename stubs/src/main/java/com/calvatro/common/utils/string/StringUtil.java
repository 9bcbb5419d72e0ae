// Stand-in for the framework's string checks.
package com.calvatro.common.utils.string;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
