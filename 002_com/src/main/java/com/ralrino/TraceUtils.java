/*
 * Tracing hooks whose methods all have empty bodies, so turning tracing on and opening or closing
 * a section has no effect; callers can keep these calls at little cost.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * Used for tracing running time.
 */
public class TraceUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SuppressWarnings({"unused", "EmptyMethod"})
    public static void setTracing(boolean enabled) {
    }

    @SuppressWarnings({"unused", "EmptyMethod"})
    public static void beginSection(String label) {
    }

    @SuppressWarnings({"unused", "EmptyMethod"})
    public static void endSection() {
    }
}
