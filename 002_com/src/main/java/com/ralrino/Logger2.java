/*
 * Sends non-null messages to the shared static sink `logger`, which defaults to a lazily created
 * AndroidLogger singleton. The sink's isLoggable compares the requested level with getLogLevel's
 * fixed value of 4. Each method first asks PatchProxy; when the returned result reports
 * isSupported, the patched result is used and the normal body is skipped.
 */
package com.ralrino;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Logger2 {
    public static ChangeQuickRedirect changeQuickRedirect;



    public static void logMessage(String message) {
        Object[] args = {message};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.proxy(args, (Object) null, redirect, true, "86a03518c3c0e9f317e766e88eda8f45").isSupported) {
            String tag = "Logger";
            // The call passes level 6, and 4 <= 6, so the default sink accepts every non-null
            // message.
            if (message != null && logger.isLoggable(6)) {
                logger.write(tag, message);
            }
        }
    }

    public static abstract class LogSink {
        public static ChangeQuickRedirect changeQuickRedirect;

        public abstract void write(String tag, String message);

        public boolean isLoggable(int level) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(level)}, this, changeQuickRedirect, false, "0ea2e57aa80666cdda884e68d64b7735");
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            // Levels below 4 are rejected, while 4 and above pass.
            return Logger2.getLogLevel() <= level;
        }
    }

    public static int getLogLevel() {
         return 4;
    }

    public static final class AndroidLogger extends LogSink {
        public static ChangeQuickRedirect changeQuickRedirect;

        private AndroidLogger() {
        }

        public static class InstanceHolder {
            /**
             * The instance is built on first access to the holder class, which the class loader
             * performs once.
             */
            public static final AndroidLogger INSTANCE = new AndroidLogger();
        }

        @Override
        public void write(String tag, String message) {
            ChangeQuickRedirect redirect = changeQuickRedirect;
            if (!PatchProxy.proxy(new Object[]{tag, message}, this, redirect, false, "35d9c1c23baaf035bee7351f84e04824").isSupported) {
                // Writes at error priority, whatever level was checked before.
                Log.e(tag, message);
            }
        }
    }


    /**
     * Assigning another LogSink here redirects all later logMessage output.
     */
    public static LogSink logger = AndroidLogger.InstanceHolder.INSTANCE;

}
