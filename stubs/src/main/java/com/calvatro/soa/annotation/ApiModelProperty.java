// Stand-in for the SOA framework annotation @ApiModelProperty: Documents an SOA model field.
package com.calvatro.soa.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ApiModelProperty {
    String desc() default "";
}
