/*
 * Host filter: a true result from isBlocked makes the DNS lookups return null for that host.
 */
package com.ralrino;

public interface HostInterceptor {
    boolean isBlocked(String str);
}
