// Stand-in for the agilelogger library's ALog facade (com.ss.android.agilelogger.ALog), which is not served.
// It keeps the members the SDK calls and hands every entry to the SDK's own writer thread
// (com.ralrino.LogThread), which writes the log files and logcat; init also readies the upload part
// (com.ralrino.ReportUploader), as the library's init does.
package com.ss.android.agilelogger;

import android.content.Context;
import android.os.Looper;

import com.ralrino.FileLogConfig;
import com.ralrino.LogAppender;
import com.ralrino.LogConfig;
import com.ralrino.LogEntry2;
import com.ralrino.LogFormat;
import com.ralrino.LogThread;
import com.ralrino.Logger;
import com.ralrino.ReportUploader;

import java.util.List;

public class ALog {
    /** Called by the writer thread once its file appender exists, with that appender's settings. */
    public interface ab {
        void a(String config);
    }

    /** Told when file output is switched off. */
    public interface ad {
        void onDisable();
    }

    /** Limits read by the SDK's throttle counter. */
    public static class Settings {
        private volatile long throttleLimit = Long.MAX_VALUE;

        public long xR() {
            return throttleLimit;
        }

        public void setThrottleLimit(long limit) {
            throttleLimit = limit;
        }
    }

    public static final Settings sConfig = new Settings();

    private static volatile Context sContext;
    private static volatile LogThread sThread;
    private static volatile LogConfig sLogConfig;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /** Starts the writer thread once; returns whether a writer runs. */
    public static synchronized boolean init(LogConfig config) {
        if (sThread != null) {
            return true;
        }
        if (config == null || sContext == null) {
            return false;
        }
        sLogConfig = config;
        LogThread thread = new LogThread("alog-writer", config, null);
        thread.setDaemon(true);
        thread.start();
        sThread = thread;
        ReportUploader.init(sContext);
        return true;
    }

    /** Debug mode sends every level to logcat; leaving it restores the configured level. */
    public static void setDebug(boolean debug) {
        LogConfig config = sLogConfig;
        if (config == null) {
            return;
        }
        LogEntry2 entry = LogEntry2.obtain();
        entry.pid = 3;
        entry.payload = debug ? android.util.Log.VERBOSE : config.getLevel();
        send(entry);
    }

    public static void d(String tag, String msg) {
        print(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(android.util.Log.ERROR, tag, msg);
    }

    private static void print(int level, String tag, String msg) {
        if (sThread == null) {
            return;
        }
        boolean fromMain = Looper.myLooper() == Looper.getMainLooper();
        LogEntry2 entry = LogEntry2.obtain(level, tag, msg, System.currentTimeMillis(), fromMain);
        entry.pid = 1;
        entry.type = LogFormat.Type2.MSG;
        entry.payload = msg;
        entry.threadInfo = Thread.currentThread().getName();
        send(entry);
    }

    public static void flush() {
        LogEntry2 entry = LogEntry2.obtain();
        entry.pid = 2;
        send(entry);
    }

    /** Closes the file being written so that it can be collected; the next entry opens a new one. */
    public static void forceLogSharding(Runnable done) {
        flush();
        LogThread thread = sThread;
        if (thread != null) {
            // let the writer drain what is queued before the file is closed
            long deadline = System.currentTimeMillis() + 1000;
            while (!thread.getMsgQueue().isEmpty() && System.currentTimeMillis() < deadline) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            Logger logger = thread.getLogger();
            if (logger != null) {
                for (LogAppender appender : logger.getAppenders()) {
                    if (appender instanceof FileLogConfig) {
                        ((FileLogConfig) appender).shard();
                    }
                }
            }
        }
        if (done != null) {
            done.run();
        }
    }

    /** Log files whose time span overlaps [startSeconds, endSeconds]. */
    public static List<String> getALogFiles(long startSeconds, long endSeconds) {
        LogConfig config = sLogConfig;
        if (config == null) {
            return null;
        }
        return FileLogConfig.findFiles(config.getCacheDir(), startSeconds, endSeconds);
    }

    public static synchronized void release() {
        LogThread thread = sThread;
        sThread = null;
        if (thread != null) {
            thread.quit();
        }
    }

    private static void send(LogEntry2 entry) {
        LogThread thread = sThread;
        if (thread == null) {
            return;
        }
        thread.getMsgQueue().add(entry);
        thread.wakeUp();
    }
}
