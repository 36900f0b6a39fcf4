/*
 * Turns throwables into printable text and cuts logging frames out of stack traces.
 * getStackTraceString renders the full trace, but returns "" for null or for any cause chain
 * containing an UnknownHostException. trimStackTrace first drops the frames belonging to the ALog
 * package or a caller-given prefix, then caps what remains at a frame count. Both trimming steps
 * return new arrays and leave the input untouched.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.agilelogger.ALog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class StackTraceUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String PACKAGE_PREFIX;

    static {
        String packageName = ALog.class.getName();
        // Keeps ALog's package name with its trailing dot, "com.ss.android.agilelogger.", so
        // startsWith matches only classes in that package and its subpackages.
        PACKAGE_PREFIX = packageName.substring(0, packageName.lastIndexOf(46) + 1);
    }

    public static String getStackTraceString(Throwable tr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tr}, null, changeQuickRedirect, true, "5ee56196e05d0c74b85b4195612428b4");
        if (result.isSupported) {
            return (String) result.result;
        } else if (tr == null) {
            return "";
        } else {
            Throwable tt = tr;
            // Walks the whole cause chain, so a host-lookup failure wrapped several levels deep
            // still suppresses the trace.
            while (tt != null) {
                if (tt instanceof UnknownHostException) {
                    return "";
                }
                tt = tt.getCause();
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            tr.printStackTrace(pw);
            // Flushes so all of the writer's output reaches the StringWriter before it is read.
            pw.flush();
            return sw.toString();
        }
    }

    public static StackTraceElement[] trimStackTrace(StackTraceElement[] src, String skippedPrefix, int frames) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{src, skippedPrefix, Integer.valueOf(frames)}, null, changeQuickRedirect, true, "cec135d7bc5f58a479a472b208f1bc04");
        if (result.isSupported) {
            return (StackTraceElement[]) result.result;
        }
        // Stripping runs first, so the frame limit counts from the first caller frame rather than
        // from logger internals.
        return limitFrames(stripLoggerFrames(src, skippedPrefix), frames);
    }

    /** Drops every frame up to and including the last one from the logger package or the skipped prefix. */
    private static StackTraceElement[] stripLoggerFrames(StackTraceElement[] src, String skippedPrefix) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{src, skippedPrefix}, null, changeQuickRedirect, true, "99ac4dccdf2984b3918e4ba1d08c5ffb");
        if (result.isSupported) {
            return (StackTraceElement[]) result.result;
        }
        int start = 0;
        // A null src throws NullPointerException here.
        int length = src.length;
        // Scans from the outermost caller toward the throw site, so it stops at the
        // highest-indexed matching frame; e.g. [ALog.d, ALog.log, App.foo, App.main] stops at
        // index 1, giving start 2 and [App.foo, App.main].
        int i = length - 1;
        while (true) {
            if (i < 0) {
                break;
            }
            String className = src[i].getClassName();
            // A null skippedPrefix only turns off the extra prefix; the ALog package is still
            // stripped.
            if (className.startsWith(PACKAGE_PREFIX) || (skippedPrefix != null && className.startsWith(skippedPrefix))) {
                start = i + 1;
                break;
            } else {
                i--;
            }
        }
        // When nothing matches, start stays 0 and the whole trace is copied.
        int length2 = length - start;
        StackTraceElement[] dest = new StackTraceElement[length2];
        System.arraycopy(src, start, dest, 0, length2);
        return dest;
    }

    private static StackTraceElement[] limitFrames(StackTraceElement[] stackTrace, int desiredLength) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{stackTrace, Integer.valueOf(desiredLength)}, null, changeQuickRedirect, true, "e9c3aab70e5db2d008720f00ed110f3c");
        if (result.isSupported) {
            return (StackTraceElement[]) result.result;
        }
        int originalLength = stackTrace.length;
        // A desiredLength of zero or below means no limit; e.g. with 5 frames, desiredLength 3
        // keeps frames 0 to 2 and desiredLength 8 keeps all 5.
        if (desiredLength > 0) {
            originalLength = Math.min(desiredLength, originalLength);
        }
        StackTraceElement[] trimmed = new StackTraceElement[originalLength];
        System.arraycopy(stackTrace, 0, trimmed, 0, originalLength);
        return trimmed;
    }
}
