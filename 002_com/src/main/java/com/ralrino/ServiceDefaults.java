/*
 * Fallback factory consulted by ServiceLocator; createFallback returns null for any class, so
 * lookups continue.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

public class ServiceDefaults {
    public static ChangeQuickRedirect changeQuickRedirect;

    ServiceDefaults() {
    }

    static <T> T createFallback(Class<T> serviceClass) {
        return null;
    }
}
