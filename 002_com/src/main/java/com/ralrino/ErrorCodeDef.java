/*
 * Marker annotation with SOURCE retention, so reflection cannot see it at runtime.
 */
package com.ralrino;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCodeDef {
}
