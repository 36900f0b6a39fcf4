/*
 * Runtime-retained method annotation pairing a required string with four boolean options
 * (retryOnFail, cacheResult, logResult and requireAuth), each false by default.
 */
package com.ralrino;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodOptions {
    String value();

    boolean retryOnFail() default false;

    boolean cacheResult() default false;

    boolean logResult() default false;

    boolean requireAuth() default false;
}
