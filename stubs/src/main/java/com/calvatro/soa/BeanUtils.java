// Stand-in for the SOA framework's bean copier (same-named properties, source to target).
package com.calvatro.soa;

public final class BeanUtils {

    private BeanUtils() {
    }

    public static void copyProperties(Object source, Object target) {
        org.springframework.beans.BeanUtils.copyProperties(source, target);
    }
}
