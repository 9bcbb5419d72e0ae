// Stand-in for the framework's template placeholder replacement.
package com.calvatro.util.string;

import java.util.Map;

public final class StringPlaceHolderUtils {

    private StringPlaceHolderUtils() {
    }

    /** Replaces each open+name+close with the map's value for name; unknown names stay as written. */
    public static String replace(String template, Map<String, ?> values, String open, String close) {
        if (template == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        while (true) {
            int start = template.indexOf(open, pos);
            int end = start < 0 ? -1 : template.indexOf(close, start + open.length());
            if (end < 0) {
                sb.append(template, pos, template.length());
                return sb.toString();
            }
            String name = template.substring(start + open.length(), end);
            sb.append(template, pos, start);
            sb.append(values.containsKey(name) ? String.valueOf(values.get(name)) : template.substring(start, end + close.length()));
            pos = end + close.length();
        }
    }
}
