package com.ralrino;

import android.content.Context;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * Does the work of Ensure: a failed check is written as an ENSURE report (with the tag and the
 * additional info) and the check's result is handed back, so the caller goes on.
 */
public class EnsureDelegate {

    public boolean ensureTrue(boolean result) {
        return ensureTrue(result, Ensure.ENSURE_TRUE, null);
    }

    public boolean ensureTrue(boolean result, String tag) {
        return ensureTrue(result, tag, null);
    }

    public boolean ensureTrue(boolean result, String tag, Map<String, String> additionInfo) {
        if (!result) {
            report(new IllegalStateException("ensureTrue failed"), tag, additionInfo);
        }
        return result;
    }

    public boolean ensureFalse(boolean result) {
        return ensureFalse(result, Ensure.ENSURE_FALSE, null);
    }

    public boolean ensureFalse(boolean result, String tag) {
        return ensureFalse(result, tag, null);
    }

    public boolean ensureFalse(boolean result, String tag, Map<String, String> additionInfo) {
        if (result) {
            report(new IllegalStateException("ensureFalse failed"), tag, additionInfo);
        }
        return result;
    }

    public void ensureNotReachHere() {
        ensureNotReachHere(Ensure.ENSURE_NOT_REACH_HERE);
    }

    public void ensureNotReachHere(String tag) {
        ensureNotReachHere(tag, null);
    }

    public void ensureNotReachHere(String tag, Map<String, String> additionInfo) {
        report(new IllegalStateException("ensureNotReachHere"), tag, additionInfo);
    }

    public void ensureNotReachHere(Throwable t) {
        ensureNotReachHere(t, Ensure.ENSURE_NOT_REACH_HERE, null);
    }

    public void ensureNotReachHere(Throwable t, String tag) {
        ensureNotReachHere(t, tag, null);
    }

    public void ensureNotReachHere(Throwable t, String tag, Map<String, String> additionInfo) {
        report(t, tag, additionInfo);
    }

    public boolean ensureNotEmpty(Collection collection) {
        boolean ok = collection != null && !collection.isEmpty();
        if (!ok) {
            report(new IllegalStateException("ensureNotEmpty failed"), Ensure.ENSURE_NOT_EMPTY, null);
        }
        return ok;
    }

    public boolean ensureNotNull(Object object) {
        return ensureNotNull(object, Ensure.ENSURE_NOT_NULL);
    }

    public boolean ensureNotNull(Object object, String tag) {
        if (object == null) {
            report(new NullPointerException("ensureNotNull failed"), tag, null);
        }
        return object != null;
    }

    void report(Throwable t, String tag, Map<String, String> additionInfo) {
        Context context = NpthGlobals.getApplicationContext();
        if (context == null) {
            ErrorLogger.warn(t);
            return;
        }
        try {
            CrashFilter filter = NpthGlobals.getStore().getCrashFilter();
            if (filter != null && filter.shouldIgnore(t, Thread.currentThread())) {
                return;
            }
            JSONObject extra = new JSONObject();
            extra.put("ensure_tag", tag == null ? "" : tag);
            if (additionInfo != null) {
                extra.put("addition_info", new JSONObject(additionInfo));
            }
            new JavaCrashHandler(context).handle(CrashType.ENSURE, t, Thread.currentThread(), tag, extra);
        } catch (Throwable e) {
            ErrorLogger.warn(e);
        }
    }
}
