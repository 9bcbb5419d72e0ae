// Stand-in for the framework's master/replica routing switch. This module has one order DataSource, so only
// the pointcut is registered and every call goes to it.
package com.calvatro.project.support.base.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import(ProjectTxRegistrar.class)
public @interface EnableProjectDbReadWrite {

    String routingInterceptionPackage();

    String routingPointcutBeanName();
}
