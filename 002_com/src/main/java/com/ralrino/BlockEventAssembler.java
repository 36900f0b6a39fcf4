package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Block reports are built immediately on the main thread and never retried; the three flag
 * overrides below set this.
 */
public class BlockEventAssembler extends EventAssembler {
    public static ChangeQuickRedirect changeQuickRedirect;

    BlockEventAssembler(Context context, ReportCallback callback, BatteryWatcher batteryWatcher) {
        super(CrashType.BLOCK, context, callback, batteryWatcher);
    }

    @Override
    protected boolean isDeferred() {
        return false;
    }

    @Override
    protected boolean isRunOnMainThread() {
        return true;
    }

    @Override
    public EventPayload buildReport(EventPayload sendable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sendable}, this, changeQuickRedirect, false, "be981ab2ddce7ce82cec3f1c6fd84dc0");
        if (proxy.isSupported) {
            return (EventPayload) proxy.result;
        }
        sendable = super.buildReport(sendable);
        applyDefaultHeader(sendable);
        // The header comes from applyDefaultHeader here, so decorate gets null instead of a built
        // header.
        EventDecorator.decorate(sendable, null, this.mCrashType);
        return sendable;
    }

    @Override
    protected boolean isRetryable() {
        return false;
    }
}
