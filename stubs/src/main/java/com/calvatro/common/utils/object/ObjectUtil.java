// Stand-in for the framework's object checks.
package com.calvatro.common.utils.object;

import java.util.Collection;
import java.util.Map;

public final class ObjectUtil {

    private ObjectUtil() {
    }

    /** True for null, a blank string, an empty collection, map or array. */
    public static boolean isBlank(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return value.toString().trim().isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value instanceof Object[] && ((Object[]) value).length == 0;
    }
}
