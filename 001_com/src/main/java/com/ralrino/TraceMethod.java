/*
 * Method annotation with a category, an enable flag and a description; CLASS retention keeps it in
 * class files but hides it from runtime reflection.
 */
package com.ralrino;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface TraceMethod {
    String category() default "method_trace";
    /**
     * 是否允许插桩
     */
    boolean enable() default true;
    /**
     * 插桩描述
     */
    String description() default "";
}
