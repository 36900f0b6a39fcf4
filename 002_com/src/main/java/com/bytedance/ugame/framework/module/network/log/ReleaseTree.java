/*
 * Sends each Timber log call to two places: the thread-aware debug output of the parent class and,
 * once a shared ALogContext has been set, that context as a small JSON object carrying the
 * message. isLoggable accepts every tag and priority, so nothing is filtered before either sink.
 * Calls made before setALogContext only reach the parent output.
 */
package com.bytedance.ugame.framework.module.network.log;

import android.util.Log;

import com.ralrino.ALogContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timber的日志接入日志流
 *
 * 处理Release包的日志
 * 上传到日志采集系统
 *
 */
public class ReleaseTree extends ThreadAwareDebugTree {

    //国内SDK注册的ALog appId
    private static final int DOMESTIC_SDK_APP_ID = 2292;

    //海外SDK注册的ALog appId
    private static final int OVERSEA_SDK_APP_ID = 2293;

    /**
     * Shared by every instance. It stays null until setALogContext is called, and while it is null
     * write2Alog does nothing.
     */
    private static ALogContext sALogContext;

    public static void setALogContext(ALogContext logContext) {
        sALogContext = logContext;
    }

    @Override
    public boolean isLoggable(String tag, int priority) {
        // Always true, so the guard in log never returns early.
        return true;
    }

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        if (!isLoggable(tag, priority)) {
            return;
        }
        super.log(priority, tag, message, t);
        // The tag passed here is the caller's original tag, because the thread prefix is applied
        // only to the parent method's own copy of the parameter.
        write2Alog(priority, tag, message, t);
    }

    /**
     * The throwable is not written. ERROR, WARN, INFO and DEBUG map to e, w, i and d on the
     * context.
     */
    private void write2Alog(int priority, String tag, String message, Throwable t) {
        if (sALogContext != null) {
            JSONObject log = new JSONObject();
            try {
                // A null message removes the key, so the written text becomes "{}".
                log.put("msg", message);
            } catch (JSONException ignored) {
            }
            final String logToWrite = log.toString();
            switch (priority) {
                case Log.ERROR:
                    sALogContext.e(tag, logToWrite);
                    break;
                case Log.WARN:
                    sALogContext.w(tag, logToWrite);
                    break;
                case Log.INFO:
                    sALogContext.i(tag, logToWrite);
                    break;
                case Log.DEBUG:
                    sALogContext.d(tag, logToWrite);
                    break;
                // VERBOSE and ASSERT priorities reach this branch.
                default:
                    //其他级别的日志直接丢弃
                    break;
            }
        }
    }
}
