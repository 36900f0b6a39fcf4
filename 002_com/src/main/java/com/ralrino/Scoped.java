/*
 * Runtime-retained annotation for types or methods holding a required string array and a Scope
 * that defaults to SELF.
 */
package com.ralrino;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Scoped {
    String[] value();

    Scope scope() default Scope.SELF;

}
