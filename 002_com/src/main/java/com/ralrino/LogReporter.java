/*
 * Reports a Dart crash given as text. It queues a CREATE event and then an UPLOAD event in
 * LogQueue at once. Then, on TaskScheduler's primary executor, it builds the payload, merges
 * caller fields and uploads it through CrashReporter. The outcome reaches the optional
 * ResultCallback as a boolean.
 */
package com.ralrino;

import android.support.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

import org.json.JSONObject;

public class LogReporter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void report(final String str, @Nullable final Map<? extends String, ? extends String> map, @Nullable final Map<String, String> map2, @Nullable final ResultCallback resultCallback) {
        if (PatchProxy.proxy(new Object[]{str, map, map2, resultCallback}, null, changeQuickRedirect, true, "c81b5a211867ef617e7dae161b0acd37").isSupported) {
            return;
        }
        // One timestamp is shared by the queued events, the payload and the upload call.
        final long currentTimeMillis = System.currentTimeMillis();
        CrashEvent createEvent = LogEntryFactory.createEvent(CrashType.DART, LogConstants.Event.CREATE, currentTimeMillis, (Throwable) null);
        LogQueue.addAndStore(createEvent);
        // A copy of the create event, so it keeps the same type and time and changes only the
        // event name.
        CrashEvent event = createEvent.copy().setEvent(LogConstants.Event.UPLOAD);
        // A null text ends the report here with the upload event in state 102; no task is
        // scheduled and the callback is never called.
        if (str == null) {
            LogQueue.addAndStore(event.setState(102));
            return;
        }
        LogQueue.addAndStore(event.setState(0));
        // If scheduling throws, the error is dropped, so neither the upload nor the callback
        // happens.
        try {
            TaskScheduler.getInstance().executePrimary(new Task() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "864b7a3ae05c715a56085a7f623ce0b3").isSupported) {
                        return;
                    }
                    // Stays false unless uploadDartReport returns true, so an exception while
                    // building or uploading reports false.
                    boolean z = false;
                    try {
                        EventPayload createEvent2 = EventPayload.createEvent(currentTimeMillis, NpthCore.getApplicationContext(), str);
                        EventPayload enrich = PayloadProcessor.getInstance().process(CrashType.DART, createEvent2);
                        // Caller fields go into the processed payload's existing "custom" object,
                        // or into a new one, which is then stored under "custom". map2 is handled
                        // the same way for "custom_long".
                        if (map != null) {
                            JSONObject optJSONObject3 = enrich.getJson().optJSONObject("custom");
                            if (optJSONObject3 == null) {
                                optJSONObject3 = new JSONObject();
                            }
                            EventPayload.putCustomFields(optJSONObject3, map);
                            createEvent2.put("custom", optJSONObject3);
                        }
                        if (map2 != null) {
                            JSONObject optJSONObject4 = enrich.getJson().optJSONObject("custom_long");
                            if (optJSONObject4 == null) {
                                optJSONObject4 = new JSONObject();
                            }
                            EventPayload.putCustomFields(optJSONObject4, map2);
                            createEvent2.put("custom_long", optJSONObject4);
                        }
                        z = CrashReporter.getInstance().uploadDartReport(currentTimeMillis, enrich.getJson());
                    } catch (Throwable th2) {
                    }
                    // Runs on the worker thread; exceptions from the callback are dropped so they
                    // cannot escape the task.
                    if (resultCallback != null) {
                        try {
                            resultCallback.onResult(z);
                        } catch (Throwable th3) {
                        }
                    }
                }
            });
        } catch (Throwable th) {
        }
    }

    public static void reportEvent(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "1dff46ff90ac14b4ac0746b9d13e7724").isSupported) {
            return;
        }
        // Shorthand with no custom fields and no callback.
        report(str, null, null, null);
    }
}
