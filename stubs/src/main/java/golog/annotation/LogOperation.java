// Stand-in for the operation-log annotation: the operation text (or message key with {0} placeholders) and its arguments.
package golog.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LogOperation {
    String value();

    String[] args() default {};

    boolean details() default true;

    String[] models() default {};
}
