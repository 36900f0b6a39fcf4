/*
 * Contract for a single no-argument flush operation.
 */
package com.ralrino;

public interface Flushable {

    void flush();
}
