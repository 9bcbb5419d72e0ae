/*
 * Each factory returns a Validator lambda that reads the named fields through value, which handles
 * both maps and beans, and throws at the first failing field. byAnd chains validators so that a
 * single accept call runs them all in order.
 */
package com.calvatro.oms.backend.util;

import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapperImpl;

/** Checks of fields of a bean (or keys of a map); a failure throws business exception 050112 with the reason. */
@FunctionalInterface
public interface Validator extends Consumer<Object> {

    static Validator fieldNotNull(String... fields) {
        return o -> {
            for (String f : fields) {
                if (value(o, f) == null) {
                    throw OdyExceptionFactory.businessException("050112", f + " 不能为空");
                }
            }
        };
    }

    static Validator stringNotBlank(String... fields) {
        return o -> {
            for (String f : fields) {
                Object v = value(o, f);
                // Non-string values are judged by their text, and an empty or whitespace-only
                // string fails.
                if (v == null || StringUtils.isBlank(String.valueOf(v))) {
                    throw OdyExceptionFactory.businessException("050112", f + " 不能为空");
                }
            }
        };
    }

    static Validator stringMaxLength(int max, String... fields) {
        return o -> {
            for (String f : fields) {
                Object v = value(o, f);
                // A null value passes here, so a required field also needs fieldNotNull.
                if (v != null && String.valueOf(v).length() > max) {
                    throw OdyExceptionFactory.businessException("050112", f + " 长度不能超过" + max);
                }
            }
        };
    }

    static Validator numberMinValue(int min, String... fields) {
        return o -> {
            for (String f : fields) {
                Object v = value(o, f);
                // The value goes through its text into a BigDecimal, so Integer, Long and
                // BigDecimal compare alike. With min 1, a value of 0.5 fails. Text that is not a
                // number throws NumberFormatException instead of the business exception.
                if (v != null && new BigDecimal(String.valueOf(v)).compareTo(BigDecimal.valueOf(min)) < 0) {
                    throw OdyExceptionFactory.businessException("050112", f + " 不能小于" + min);
                }
            }
        };
    }

    static Validator byAnd(Validator... validators) {
        return o -> {
            for (Validator v : validators) {
                // The first exception ends the chain, and later validators do not run.
                v.accept(o);
            }
        };
    }

    static Object value(Object o, String field) {
        // A Map is looked up by key, so a missing key counts as null. Any other object is read
        // through its getter, and Spring throws if no such readable property exists.
        if (o instanceof Map) {
            return ((Map<?, ?>) o).get(field);
        }
        return new BeanWrapperImpl(o).getPropertyValue(field);
    }
}
