/*
 * Runtime-retained annotation for types or methods holding a string array that is empty when
 * unset.
 */
package com.ralrino;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Labels {
    String[] value() default {};
}
