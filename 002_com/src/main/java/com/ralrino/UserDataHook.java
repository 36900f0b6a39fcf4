/*
 * Declares an empty interface with no methods or constants of its own.
 */
package com.ralrino;

public interface UserDataHook {
}
