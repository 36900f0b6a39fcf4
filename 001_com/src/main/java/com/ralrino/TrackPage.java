/*
 * Marks a class with its page monitoring category and on/off switch; CLASS retention keeps it out
 * of runtime reflection.
 */
package com.ralrino;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 标注页面的监控分类及开关
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface TrackPage {

    String category() default "page_load";

    boolean enable() default true;
}
