// Stand-in for the framework's switch for transactions by method name: on the service beans matched by the
// pointcut, *WithTx runs in a transaction, *WithNewTx in a new one, *AfterTx after the current one commits.
package com.calvatro.project.support.base.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import(ProjectTxRegistrar.class)
public @interface EnableProjectTx {

    /** package whose classes' methods get the advice */
    String txInterceptionPackage();

    /** bean name of the pointcut (shared with @EnableProjectDbReadWrite) */
    String txPointcutBeanName();
}
