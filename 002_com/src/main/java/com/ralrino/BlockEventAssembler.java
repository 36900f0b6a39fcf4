/*
 * Assembles payloads for block-type crash events. buildEventParams takes the base payload, applies
 * the default header, and then runs HeaderFiller with a null header and this strategy's header
 * filter. The overridden flags report this strategy as not deferred, not retryable and run on the
 * main thread, for the base class to consult.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BlockEventAssembler extends BaseStrategy {
    public static ChangeQuickRedirect changeQuickRedirect;

    BlockEventAssembler(Context context, StrategyEnv strategyEnv, StrategyOptions strategyOptions) {
        super(CrashType.BLOCK, context, strategyEnv, strategyOptions);
    }

    protected boolean isDeferred() {
        return false;
    }

    protected boolean isRunOnMainThread() {
        return true;
    }

    @Override
    public EventPayload buildEventParams(EventPayload sendable) {
        // A patch redirect that reports isSupported supplies the result instead.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sendable}, this, changeQuickRedirect, false, "be981ab2ddce7ce82cec3f1c6fd84dc0");
        if (proxy.isSupported) {
            return (EventPayload) proxy.result;
        }
        sendable = super.buildEventParams(sendable);
        applyDefaultHeader(sendable);
        HeaderFiller.fill(sendable, null, this.mHeaderFilter);
        return sendable;
    }

    protected boolean isRetryable() {
        return false;
    }
}
