// Stand-in for the SOA framework annotation @SoaServiceRegister: Marks a bean as the provider of an SOA service interface (see ody.soa.SoaDispatcher).
package com.calvatro.soa.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SoaServiceRegister {
    Class<?> interfaceClass();
}
