/*
 * Marker annotation with no elements, kept only in source and therefore invisible to reflection at
 * runtime.
 */
package com.ralrino;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceRetainedMarker
{
}
