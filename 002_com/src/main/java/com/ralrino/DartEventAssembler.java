/*
 * Assembles payloads for Dart crash events. It builds the header the same way as
 * CustomJavaEventAssembler, from the context, base and platform info and the user provider's
 * common params, device id and user id, then attaches it.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DartEventAssembler extends BaseStrategy {
    public static ChangeQuickRedirect changeQuickRedirect;

    DartEventAssembler(Context context, StrategyEnv strategyEnv, StrategyOptions strategyOptions) {
        super(CrashType.DART, context, strategyEnv, strategyOptions);
    }

    @Override
    public EventPayload buildEventParams(EventPayload sendable) {
        // A patch redirect that reports isSupported supplies the result instead.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sendable}, this, changeQuickRedirect, false, "12b7ec7e3cd48860ab95dbeeaa8b6297");
        if (proxy.isSupported) {
            return (EventPayload) proxy.result;
        }
        sendable = super.buildEventParams(sendable);
        HeaderBuilder header = HeaderBuilder.create(mContext);
        HeaderBuilder.addBaseInfo(header);
        HeaderBuilder.addPlatformInfo(header);
        header.setCommonParams(mUserProvider.getCommonParams());
        header.setDeviceId(mUserProvider.getDeviceId());
        header.setUserId(mUserProvider.getUserId());
        sendable.setHeader(header);
        // HeaderFiller runs only after setHeader, receiving both the payload and the built header
        // along with this strategy's header filter.
        HeaderFiller.fill(sendable, header, this.mHeaderFilter);
        return sendable;
    }
}
