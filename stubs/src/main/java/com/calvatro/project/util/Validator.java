// Stand-in for the framework's declarative bean validators: each throws OdyBusinessException on the first failed property.
package com.calvatro.project.util;

import com.calvatro.exception.factory.OdyExceptionFactory;

import java.math.BigDecimal;
import java.util.function.Consumer;

import org.springframework.beans.BeanWrapperImpl;

public abstract class Validator implements Consumer<Object> {

    /** Message keys (args: field name[, limit]); the message bundles may define them. */
    public static final String STRING_MAX_LENGTH = "common.stringMaxLength";
    public static final String NUMBER_MIN_VALUE = "common.numberMinValue";

    private interface Check {
        void check(String field, Object value);
    }

    private static Validator of(String[] fields, Check check) {
        return new Validator() {
            @Override
            public void accept(Object bean) {
                ValidUtils.notNull(bean);
                BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
                for (String field : fields) {
                    check.check(field, wrapper.getPropertyValue(field));
                }
            }
        };
    }

    public static Validator fieldNotNull(String... fields) {
        return of(fields, (field, v) -> {
            if (v == null) {
                throw OdyExceptionFactory.businessException(ValidUtils.FIELD_NOT_NULL, field);
            }
        });
    }

    public static Validator stringNotBlank(String... fields) {
        return of(fields, (field, v) -> {
            if (v == null || (v instanceof CharSequence && v.toString().trim().isEmpty())) {
                throw OdyExceptionFactory.businessException(ValidUtils.FIELD_NOT_NULL, field);
            }
        });
    }

    public static Validator stringMaxLength(int max, String... fields) {
        return of(fields, (field, v) -> {
            if (v != null && v.toString().length() > max) {
                throw OdyExceptionFactory.businessException(STRING_MAX_LENGTH, field, max);
            }
        });
    }

    public static Validator numberMinValue(Number min, String... fields) {
        return of(fields, (field, v) -> {
            if (v != null && new BigDecimal(v.toString()).compareTo(new BigDecimal(min.toString())) < 0) {
                throw OdyExceptionFactory.businessException(NUMBER_MIN_VALUE, field, min);
            }
        });
    }

    public static Validator byAnd(Validator... validators) {
        return new Validator() {
            @Override
            public void accept(Object bean) {
                for (Validator v : validators) {
                    v.accept(bean);
                }
            }
        };
    }
}
