// Stand-in for the operation-log annotation naming parameter values to record, e.g. "{0}.orderStatus(statusStr)".
package golog.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ParameterContext {
    String value();
}
