/*
 * Type annotation holding an integer priority that defaults to -1. CLASS retention keeps it out of
 * runtime reflection.
 */
package com.ralrino;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Priority {
    int priority() default -1;
}
