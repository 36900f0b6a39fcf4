package com.ralrino;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a bridge module as callable from a page under {@link #value()}. privilege (or
 * its older name scope) is "public", "protected" (the default) or "private"; mode is "SYNC" or
 * "ASYNC".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethod {
    String value();

    String privilege() default "";

    String scope() default "";

    String mode() default "ASYNC";

    String visibility() default "";
}
