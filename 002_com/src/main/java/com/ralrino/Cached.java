/*
 * Runtime-retained method annotation holding a required string and an ignoreErrors flag that
 * defaults to false.
 */
package com.ralrino;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Cached {
    String value();

    boolean ignoreErrors() default false;
}
