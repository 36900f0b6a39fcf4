/*
 * Runtime-retained parameter annotation holding one required string, with INDEX_KEY as a constant
 * shared by all uses.
 */
package com.ralrino;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamIndex {
    String INDEX_KEY = "index";
    String value();
}
