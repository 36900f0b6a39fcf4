/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralrino;

public class WakeLockInvocationHandler {
}
