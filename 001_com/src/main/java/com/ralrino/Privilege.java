package com.ralrino;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A bridge event's privilege: "public" (any page), "protected" (the default) or "private" (never
 * from a page).
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
public @interface Privilege {
    String PUBLIC = "public";
    String PROTECTED = "protected";
    String PRIVATE = "private";
}
