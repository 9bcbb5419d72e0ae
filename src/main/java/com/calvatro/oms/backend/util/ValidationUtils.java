package com.calvatro.oms.backend.util;

import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;

import org.hibernate.validator.HibernateValidator;

/**
 * Helpers that throw business exception 050112 on the first field that fails, or that return every
 * bean-validation violation.
 */
public class ValidationUtils {

    /** Bean validation of the object (failFast: stop at the first violation). */
    public static Set<ConstraintViolation<Object>> validate(Object object, boolean failFast) {
        // Each call builds its own validator factory, so failFast can differ per call; with
        // failFast true the set holds at most one violation.
        return Validation.byProvider(HibernateValidator.class).configure().failFast(failFast)
                .buildValidatorFactory().getValidator().validate(object);
    }

    /** Every field except the ignored ones must be set, else business exception 050112. */
    public static void checkNotNull(Object bean, String[] ignores) {
        // ignores must not be null; pass an empty array to require every field.
        List<String> ignored = Arrays.asList(ignores);
        for (String field : OmsBeanUtils.getNullFields(bean)) {
            if (!ignored.contains(field)) {
                // Only the first null field not in ignores is reported; the rest are not checked.
                throw OdyExceptionFactory.businessException("050112", field + " 不能为空");
            }
        }
    }
}
