// Stand-in for the SOA framework annotation @SoaMethodRegister: Documents an SOA provider method.
package com.calvatro.soa.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SoaMethodRegister {
    boolean ignoreDoc() default false;
}
