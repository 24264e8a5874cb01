/*
 * Runtime method annotation holding two BeanFilter arrays, exclude and include, each empty unless
 * the method sets it.
 */
package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodFilter {
    public BeanFilter[] exclude() default {};

    public BeanFilter[] include() default {};
}
