/*
 * A single predicate deciding whether a URL string is accepted.
 */
package com.ralrino;

public interface MessageValidator {
    boolean accept(String url);
}
