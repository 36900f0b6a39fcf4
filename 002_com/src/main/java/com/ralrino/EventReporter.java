/*
 * Gives a static entry for reporting a custom event: report checks that at least one of its three
 * strings is non-empty, then hands a MonitorTask to TaskDispatcher.executePrimary. The task builds
 * an EventPayload from the application context, runs it through PayloadProcessor as CrashType.GAME
 * and passes the resulting JSON to CrashReporter.uploadCachedEvent.
 */
package com.ralrino;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class EventReporter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     *
     * @param summary 总述，也为上报日志的名称
     * @param event 某个事件的具体值, 可不传
     * @param errorInfo 错误信息
     */
    public static void report(final String summary, final String event, final String errorInfo) {
        if(PatchProxy.proxy(new Object[]{summary, event, errorInfo}, null, changeQuickRedirect, true, "8a7860f799f15b20a9142c655857a146").isSupported) {
            return;
        }

        // Returns only when all three are empty; any one non-empty value is enough to report.
        if (TextUtils.isEmpty(errorInfo) && TextUtils.isEmpty(summary) && TextUtils.isEmpty(event)) {
            return;
        }
        TaskDispatcher.getInstance().executePrimary(new MonitorTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2bc43c6bf1f2a86237d3f6118943a2c0").isSupported) {
                    return;
                }
                // Any Throwable from building, processing or uploading is logged through
                // ErrorLogger and stays inside the task, never reaching report's caller.
                try {
                    EventPayload payload = EventPayload.create(AppContextHolder.getApplicationContext(), summary, event, errorInfo);
                    payload = PayloadProcessor.getInstance().process(CrashType.GAME, payload);
                    CrashReporter.getInstance().uploadCachedEvent(payload.getJson());
                } catch (Throwable e) {
                    ErrorLogger.e(e);
                }
            }
        });
    }

}
