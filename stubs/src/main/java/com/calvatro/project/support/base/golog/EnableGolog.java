// Stand-in for the switch that turns on the audit log (golog): the dispatcher that hands row changes to IDetailLogListener beans
// and the @LogOperation recorder.
package com.calvatro.project.support.base.golog;

import golog.plugin.DetailLogDispatcher;
import golog.plugin.OperationLogAspect;
import org.springframework.context.annotation.Import;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Import({DetailLogDispatcher.class, OperationLogAspect.class})
public @interface EnableGolog {
    String basePackage() default "";

    String occYamlUri() default "";

    String frontDataSource() default "";
}
