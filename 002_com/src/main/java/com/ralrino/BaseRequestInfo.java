package com.ralrino;

/**
 * What is known about one request once it has finished.
 */
public class BaseRequestInfo {
    /** The per-request state the caller attached (a RequestContext), or null. */
    public Object reqContext;
}
