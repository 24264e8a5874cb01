/*
 * Runtime annotation allowed only on other annotation types, pairing one class with an array of
 * property names.
 */
package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface BeanFilter {
    public Class<?> clazz();

    public String[] props();
}
