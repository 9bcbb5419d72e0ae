// Stand-in for the framework's argument checks: each failure throws OdyBusinessException with a message key.
package com.calvatro.project.util;

import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.Collection;

import org.springframework.beans.BeanWrapperImpl;

public final class ValidUtils {

    /** Message keys (args: field name); the message bundles may define them. */
    public static final String NOT_NULL = "common.notNull";
    public static final String FIELD_NOT_NULL = "common.fieldNotNull";
    public static final String NOT_EMPTY = "common.notEmpty";

    private ValidUtils() {
    }

    public static void notNull(Object value) {
        if (value == null) {
            throw OdyExceptionFactory.businessException(NOT_NULL, "param");
        }
    }

    public static void notEmpty(Collection<?> value) {
        if (value == null || value.isEmpty()) {
            throw OdyExceptionFactory.businessException(NOT_EMPTY, "param");
        }
    }

    public static void notEmpty(Object[] value) {
        if (value == null || value.length == 0) {
            throw OdyExceptionFactory.businessException(NOT_EMPTY, "param");
        }
    }

    /** The object and each named property (nested paths allowed) are not null; a String must not be blank. */
    public static void fieldNotNull(Object bean, String... fields) {
        notNull(bean);
        BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
        for (String field : fields) {
            Object v = wrapper.getPropertyValue(field);
            if (v == null || (v instanceof CharSequence && v.toString().trim().isEmpty())) {
                throw OdyExceptionFactory.businessException(FIELD_NOT_NULL, field);
            }
        }
    }

    public static void entityNotNull(Object entity, Class<?> type) {
        if (entity == null) {
            throw OdyExceptionFactory.businessException(NOT_NULL, type.getSimpleName());
        }
    }
}
