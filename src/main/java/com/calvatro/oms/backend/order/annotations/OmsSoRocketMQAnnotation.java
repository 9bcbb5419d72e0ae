/*
 * Marks a method for OmsSoRocketMQAspect, naming a required topic scene and an optional
 * resultExpression that defaults to an empty string.
 */
package com.calvatro.oms.backend.order.annotations;

import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface OmsSoRocketMQAnnotation {

    OmqTopicSceneEnum topic();

    String resultExpression() default "";
}
