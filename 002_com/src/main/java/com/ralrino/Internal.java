/*
 * Member-less marker annotation, discarded by the compiler after source processing.
 */
package com.ralrino;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Internal {
}
