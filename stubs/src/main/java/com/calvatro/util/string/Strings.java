// Stand-in for the framework's string checks.
package com.calvatro.util.string;

public final class Strings {

    private Strings() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
