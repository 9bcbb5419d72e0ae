package com.calvatro.oms.backend.log.annotation;

import com.calvatro.oms.backend.log.ActionTypeEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a service method that changes a rule of the given kind. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogAction {
    /**
     * Runtime retention lets the annotation be read by reflection while the method runs. value is
     * the rule kind the change is logged under.
     */
    ActionTypeEnum value();
}
