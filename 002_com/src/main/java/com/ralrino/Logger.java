/*
 * Static helpers pass a message to Timber, under either the fixed tag "framework" or a tag the
 * caller gives. The five level-named helpers first ask the hot-patch hook in changeQuickRedirect
 * and skip logging when a patch handles the call. The short-named helpers and their aliases go
 * straight to Timber. An instance is a separate writer built through Builder: it keeps its
 * appenders in the order they were added and sends each entry to all of them unless the entry's
 * tag is in the black-tag set, which can be swapped at any time and is read once per entry.
 */
package com.ralrino;

import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class Logger {
    /**
     * PatchProxy.proxy consults this hook, and when it reports isSupported the calling method
     * returns early without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "framework";

    public static void logError(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "8e05bf2f02fdf202103e72abf64dbe65").isSupported) {
            return;
        }
        Timber.tag(TAG).e(msg);
    }

    public static void logWarning(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "e0ce3f761868a7001193eecca8f7ec5d").isSupported) {
            return;
        }
        Timber.tag(TAG).w(msg);
    }

    public static void logInfo(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "7a052b9206c3067e38c153fd5b5faf66").isSupported) {
            return;
        }
        Timber.tag(TAG).i(msg);
    }

    public static void logDebug(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "a78a4880beecec4ad3675d2820f9c4b5").isSupported) {
            return;
        }
        Timber.tag(TAG).d(msg);
    }

    public static void logVerbose(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, "00d3b29084014c1433e9abe547d20937").isSupported) {
            return;
        }
        Timber.tag(TAG).v(msg);
    }

    /**
     * Takes the tag on each call and skips the patch check, so this group cannot be redirected
     * through changeQuickRedirect.
     */
    public static void d(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }

    public static void i(String tag, String msg) {
        Timber.tag(tag).i(msg);
    }

    public static void w(String tag, String msg) {
        Timber.tag(tag).w(msg);
    }

    /**
     * Timber takes the throwable first and the message second, the reverse of this method's
     * parameter order.
     */
    public static void w(String tag, String msg, Throwable t) {
        Timber.tag(tag).w(t, msg);
    }

    public static void e(String tag, String msg) {
        Timber.tag(tag).e(msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Timber.tag(tag).e(t, msg);
    }

    /**
     * info, warn and error(tag, msg) only rename i, w and e and behave exactly like them.
     */
    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * Uses the fixed "framework" tag; a call such as error("x", null) does not compile because it
     * matches both two-argument error overloads.
     */
    public static void error(String msg, Throwable t) {
        Timber.tag(TAG).e(t, msg);
    }

    /*
     * An instance is the ALog writer's fan-out: LogThread hands each entry to println, which passes
     * it to every appender unless its tag is black-listed.
     */
    private final List<LogAppender> appenders;
    /**
     * Volatile so that a set installed by setBlackTagSet on one thread is seen by println on
     * another; the set is stored and returned as given, and null means nothing is filtered.
     */
    private volatile Set<String> blackTags;

    private Logger(List<LogAppender> appenders) {
        // unmodifiableList is a view over the builder's list rather than a copy, so getAppenders
        // callers cannot change it, but appenders added to the same Builder after build still
        // reach this logger.
        this.appenders = Collections.unmodifiableList(appenders);
    }

    public List<LogAppender> getAppenders() {
        return appenders;
    }

    public void setBlackTagSet(Set<String> set) {
        blackTags = set;
    }

    public Set<String> getBlackTagSet() {
        return blackTags;
    }

    public void println(LogEntry2 entry) {
        // Reads the field once so a concurrent setBlackTagSet cannot swap the set between the null
        // check and contains; entries with a null tag are never filtered. Example: with black set
        // {"net"} an entry tagged "net" is dropped, while one tagged "ui" goes to every appender
        // in order.
        Set<String> black = blackTags;
        if (black != null && entry.mTag != null && black.contains(entry.mTag)) {
            return;
        }
        for (LogAppender appender : appenders) {
            appender.append(entry);
        }
    }

    public void flush() {
        // Appenders flush in the order they were added, and an exception from one stops the rest.
        for (LogAppender appender : appenders) {
            appender.flush();
        }
    }

    public static class Builder {
        private final List<LogAppender> appenders = new ArrayList<>();

        /** A file appender with console output also gets a logcat appender at its console level. */
        public Builder addAppender(LogAppender appender) {
            appenders.add(appender);
            // The logcat appender is placed directly after its file appender, so adding [file with
            // console, other] yields [file, logcat, other].
            if (appender instanceof FileLogConfig && ((FileLogConfig) appender).isEnableConsole()) {
                appenders.add(new LogcatAppender(((FileLogConfig) appender).getLevel()));
            }
            return this;
        }

        public Logger build() {
            return new Logger(appenders);
        }
    }
}
