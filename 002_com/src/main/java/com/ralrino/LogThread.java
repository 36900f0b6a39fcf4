/*
 * Runs one background thread that drains a ConcurrentLinkedQueue of LogEntry2 messages and
 * dispatches each one by its pid field: 0 builds the file-backed Logger, 1 formats and prints, 2
 * flushes, 3 changes the level and 4 disables file output. The constructor queues a pid-0 entry
 * first, so the logger is built on this thread before any later entry is handled. Producers add
 * entries through getMsgQueue or enqueue and then call wakeUp, while quit clears running and wakes
 * the loop. A black-tag set given before the logger exists is held in blackTags and applied at the
 * end of init.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.agilelogger.ALog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LogThread extends Thread {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set on the constructing thread and then read by init and setLogLevel on this thread, hence
     * volatile.
     */
    private volatile LogConfig config;
    /**
     * Stays null until init runs with a non-empty log dir; each handler checks it and does nothing
     * while it is null.
     */
    private volatile Logger logger;

    /**
     * Monitor for the run loop's wait and for the notify in wakeUp and quit; the queue itself is
     * lock-free and is not guarded by it.
     */
    private final Object lock = new Object();
    private volatile boolean running = true;
    /**
     * True while the loop holds lock and handles entries; it is cleared just before the loop may
     * wait, so wakeUp and quit notify only when the loop is at or near its wait.
     */
    private volatile boolean waiting;

    private ConcurrentLinkedQueue<LogEntry2> msgQueue;

    /**
     * Holds a tag set that arrives before the logger exists so init can pass it on; once the
     * logger exists, setBlackTagSet goes straight to the logger and this field is no longer
     * written.
     */
    private volatile Set<String> blackTags = null;
    private ALog.ab callback;

    public LogThread(String name, @NonNull LogConfig config, ALog.ab callback) {
        super(name);
        this.config = config;
        this.msgQueue = new ConcurrentLinkedQueue<>();
        // The pid-0 entry is queued before the thread can be started, so init is the first thing
        // run dispatches.
        LogEntry2 initEntry = new LogEntry2();
        // init message
        initEntry.pid = 0;
        msgQueue.add(initEntry);
        this.callback = callback;
    }

    public ConcurrentLinkedQueue<LogEntry2> getMsgQueue() {
        return msgQueue;
    }

    /**
     * Appends a batch without notifying the thread; callers should follow it with wakeUp if the
     * loop may be waiting. A null or empty batch is ignored.
     */
    public void enqueue(Queue<LogEntry2> msgQueue) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{msgQueue}, this, changeQuickRedirect, false, "1ea56cec40e40cb5eae717a896e66450");
        if (patchProxyResult.isSupported) {
            return;
        }
        if (msgQueue == null || msgQueue.size() == 0) {
            return;
        }
        this.msgQueue.addAll(msgQueue);
    }

    public Logger getLogger() {
        return logger;
    }

    public void setBlackTagSet(Set<String> set) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{set}, this, changeQuickRedirect, false, "3001ba3e5cce09bf8f82bc6e2401470a");
        if (patchProxyResult.isSupported) {
            return;
        }
        if (logger != null) {
            logger.setBlackTagSet(set);
        } else {
            blackTags = set;
        }
    }

    @Nullable
    public Set<String> getBlackTagSet() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4e5a481c8ad004eca0a90e438a67a66a");
        if (patchProxyResult.isSupported) {
            return (Set) patchProxyResult.result;
        }
        // Returns null until init has built the logger, even when a set is already held in
        // blackTags.
        if (logger == null) {
            return null;
        }
        return logger.getBlackTagSet();
    }

    public LogConfig getConfig() {
        return config;
    }

    private void init() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4ca1835f42d372c3168e0593e27e60b1");
        if (patchProxyResult.isSupported) {
            return;
        }
        // An empty log dir means no file logging: ALog.release() is called and logger stays null,
        // so later print, flush and level-to-appender steps do nothing.
        if (TextUtils.isEmpty(config.getLogDir())) {
            ALog.release();
            return;
        }
        Context context = ALog.getContext();

        // Old .hot and .hoting files in the cache dir are removed before the new file appender is
        // configured.
        cleanOldFiles(context, new File(config.getCacheDir()), config.getVersionCode());

        // The appender writes to a file named by LogPaths.getLogFileName(context) inside the log
        // dir; every other setting is copied straight from config.
        FileLogConfig fconfig = new FileLogConfig.Builder(context)
                .withCacheDir(config.getCacheDir())
                .withLevel(config.getLevel())
                .withLogDir(new File(config.getLogDir(), LogPaths.getLogFileName(context)).getAbsolutePath())
                .withCompress(config.isCompress())
                .withEnableConsole(config.isEnableConsole())
                .withBufferSize(config.getBufferSize())
                .withFileLevel(config.getFileLevel())
                .withMaxFileSize(config.getMaxFileSize())
                .withVersionCode(config.getVersionCode())
                .build();
        logger = new Logger.Builder().addAppender(fconfig).build();
        if (callback != null) {
            callback.a(fconfig.getConfig());
        }
        // Applies a black-tag set that was given before the logger existed.
        if (blackTags != null) {
            logger.setBlackTagSet(blackTags);
        }
    }

    private void cleanOldFiles(final Context context, File dir, int versionCode) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, dir, new Integer(versionCode)}, this, changeQuickRedirect, false, "98cd8122cbb2e4c4ed7fc777d1379cdf");
        if (patchProxyResult.isSupported) {
            return;
        }
        // A versionCode of -1 means the current version is read from the installed app through
        // VersionUtils.
        final int currentVersion = (versionCode == -1) ? VersionUtils.getVersionCode(context) : versionCode;
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{dir, name}, this, changeQuickRedirect, false, "303467a2bc0df9ac6ecbf5c32e7c653e");
                    if (patchProxyResult.isSupported) {
                        return ((Boolean) patchProxyResult.result).booleanValue();
                    }
                    // A file is deleted only when its name ends in .hot or .hoting and the build
                    // number parsed from that name is lower than the current version; with current
                    // version 120, a .hot file parsing to 118 is deleted and one parsing to 120 is
                    // kept.
                    boolean matched = name.endsWith(".hot") || name.endsWith(".hoting");
                    int bn = VersionUtils.parseBuildNumber(name);
                    return matched && (currentVersion > bn);
                }
            });
            // listFiles returns null when dir is not a directory or cannot be read; nothing is
            // deleted then.
            if (files == null) {
                return;
            }
            for (File f : files) {
                // delete
                if (f != null) {
                    // The result of delete is not checked.
                    f.delete();
                }
            }
        }
    }

    public void wakeUp() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "66099d072c21d7c773996ff6c881618c");
        if (patchProxyResult.isSupported) {
            return;
        }
        // While waiting is true the loop is busy under lock and will poll the queue again before
        // it can wait, so no notify is needed; otherwise it may be waiting, and notify wakes it.
        if (!waiting) {
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    public void quit() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "daeedd0b99353118bc8099e5ae50843c");
        if (patchProxyResult.isSupported) {
            return;
        }
        // Clearing running first makes the loop exit after its current pass; entries still queued
        // at that point are not dispatched.
        running = false;
        // wake up
        if (!waiting) {
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    @Override
    public void run() {
        // As in every method here, a redirect installed in changeQuickRedirect may claim the call
        // and skip the body; for run, that means the loop never starts.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "453ecbcbdd4933fa0640433186724172");
        if (patchProxyResult.isSupported) {
            return;
        }
        // The constructor passes only a name, so Thread.run has no Runnable target to call here.
        super.run();
        while (running) {
            synchronized (lock) {
                waiting = true;
                try {
                    // One entry is handled per pass while lock is held; the monitor is released
                    // between passes, which lets wakeUp and quit get in.
                    LogEntry2 entry = msgQueue.poll();
                    if (entry != null) {
                        dispatch(entry);
                    } else {
                        waiting = false;
                        // The queue and running are read again after waiting is cleared, so an entry
                        // or quit that saw waiting still true is not missed. wait releases lock,
                        // letting wakeUp and quit enter and notify.
                        if (msgQueue.isEmpty() && running) {
                            lock.wait();
                        }
                        waiting = true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    waiting = false;
                }
            }
        }
    }

    private void printLog(LogEntry2 entry) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{entry}, this, changeQuickRedirect, false, "6de422950b79eb47320cd25249209c37");
        if (patchProxyResult.isSupported) {
            return;
        }
        if (!(entry instanceof LogEntry2)) {
            return;
        }
        if (logger == null) {
            return;
        }
        LogEntry2 msg = entry;
        // A type with no case leaves log empty, and the entry is still printed with an empty
        // message.
        String log = "";
        // Each entry's payload must have the runtime type its tag expects, for example a Thread
        // for THREAD; otherwise the cast throws ClassCastException, which run does not catch, so
        // the thread ends.
        switch (msg.type) {
            case MSG:
                log = (String) msg.payload;
                break;
            case BORDER:
                log = LogFormatter.format(msg.type, (String) msg.payload);
                break;
            case THREAD:
                log = LogFormatter.format(msg.type, (Thread) msg.payload);
                break;
            case INTENT:
                log = LogFormatter.format(msg.type, (Intent) msg.payload);
                break;
            case BUNDLE:
                log = LogFormatter.format(msg.type, (Bundle) msg.payload);
                break;
            case JSON:
                // payload string object
                log = LogFormatter.format(msg.type, (String) msg.payload);
                break;
            case THROWABLE:
                log = LogFormatter.format(msg.type, (Throwable) msg.payload);
                break;
            case STACKTRACE:
                log = LogFormatter.format(msg.type, (StackTraceElement[]) msg.payload);
                break;
            case STACKTRACE_STR:
                // add extra info
                if (msg.payloadExtra == null) {
                    log = StackTraceUtils.getStackTraceString((Throwable) msg.payload);
                } else {
                    log = msg.payloadExtra + StackTraceUtils.getStackTraceString((Throwable) msg.payload);
                }
                break;
            default:
                break;
        }
        // The formatted text is stored on the entry itself, and the whole entry is then passed to
        // logger.println.
        msg.message = log;
        logger.println(msg);
    }

    private void flushLog(LogEntry2 entry) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{entry}, this, changeQuickRedirect, false, "2d20a7f59971bb7f1f9443671e28c760");
        if (patchProxyResult.isSupported) {
            return;
        }
        if (logger == null) {
            return;
        }
        logger.flush();
    }

    private void setLogLevel(LogEntry2 entry) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{entry}, this, changeQuickRedirect, false, "23a5e624c9a422a0d5969e3ae616e14a");
        if (patchProxyResult.isSupported) {
            return;
        }
        // The new level is stored in config and pushed to each LogcatAppender, while other
        // appenders keep their own; payload must be an Integer because it is unboxed with a cast.
        if (config != null) {
            config.setLevel((int) entry.payload);
        }
        // set LogcatAppender.level
        if (logger == null) {
            return;
        }
        List<LogAppender> appenders = logger.getAppenders();
        if (appenders == null) {
            return;
        }

        for (LogAppender appender : appenders) {
            if (appender instanceof LogcatAppender) {
                ((LogcatAppender) appender).setLevel((int) entry.payload);
            }
        }
    }

    private void handleDisable(LogEntry2 entry) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{entry}, this, changeQuickRedirect, false, "3e7c3651d5dd49da872c7870095cee26");
        if (patchProxyResult.isSupported) {
            return;
        }
        // ThrottleCounter is reset even when no logger exists; the formatter's onDisable is
        // reached only when the logger returned an appender list.
        ThrottleCounter.reset();
        List<LogAppender> appenders = logger == null ? null : logger.getAppenders();
        if (appenders == null) {
            return;
        }
        for (LogAppender appender : appenders) {
            if (appender instanceof FileLogConfig) {
                ((FileLogConfig) appender).setFileEnabled(false);
            }
        }
        if (entry.formatter != null) {
            entry.formatter.onDisable();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void dispatch(LogEntry2 msg) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "49bcf1db4f131271f03adb0621cb67af");
        if (patchProxyResult.isSupported) {
            return;
        }
        // Entries with any other pid are ignored but still recycled.
        switch (msg.pid) {
            case 0: // init
                init();
                break;
            case 1: // print
                printLog(msg);
                break;
            case 2: // flush
                flushLog(msg);
                break;
            case 3: // set level
                setLogLevel(msg);
                break;
            case 4: // disable
                handleDisable(msg);
                break;
            default:
                // ignore
                break;
        }
        // Reached after every handled or ignored pid, so callers should not use msg once dispatch
        // returns.
        msg.recycle();
    }
}
