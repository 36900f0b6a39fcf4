/*
 * Builds ENSURE event parameters by taking BaseStrategy's payload, adding the common fields and
 * running the header filter over it. It returns false from BaseStrategy's needsHeader,
 * needsFileList and needsAppInfo hooks.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class EnsureStrategy extends BaseStrategy {

    public static ChangeQuickRedirect changeQuickRedirect;

    EnsureStrategy(Context context, StrategyEnv strategyEnv, StrategyOptions strategyOptions) {
        super(CrashType.ENSURE, context, strategyEnv, strategyOptions);
    }

    @Override
    public EventPayload buildEventParams(EventPayload eventPayload) {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{eventPayload}, this, changeQuickRedirect, false, "1cbed042e2a43329c1770ed0db113a65");
        if (dispatch.isSupported) {
            return (EventPayload) dispatch.result;
        }
        EventPayload buildEnsureParams = super.buildEventParams(eventPayload);
        addCommonFields(buildEnsureParams);
        // No header is built for this type, so HeaderFiller gets null where the other strategies
        // pass their HeaderBuilder.
        HeaderFiller.fill(buildEnsureParams, null, this.mHeaderFilter);
        return buildEnsureParams;
    }

    @Override
    protected boolean needsHeader() {
        return false;
    }

    @Override
    protected boolean needsFileList() {
        return false;
    }

    @Override
    protected boolean needsAppInfo() {
        return false;
    }
}
