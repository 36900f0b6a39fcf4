/*
 * ValueFormatter fixed to String arrays, adding no methods of its own.
 */
package com.ralrino;

public interface StringArrayFormatter extends ValueFormatter<String[]> {
}
