package com.ralrino;

/**
 * Per-request state a caller hands to the network stack.
 */
public class BaseRequestContext {
}
