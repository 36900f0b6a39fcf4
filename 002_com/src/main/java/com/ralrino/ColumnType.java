/*
 * Annotation type that holds SQLite column type names as string constants.
 */
package com.ralrino;

public @interface ColumnType {
    public static final String INTEGER = "INTEGER";
    public static final String TEXT = "TEXT";
}
