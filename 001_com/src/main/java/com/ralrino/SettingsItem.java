package com.ralrino;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One item of a settings interface: the key its value is stored under, with its default,
 * description and owner.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SettingsItem {
    String key();

    String defaultValue() default "";

    String description() default "";

    String owner() default "";
}
