/*
 * Assembles payloads for custom Java crash events and is marked deprecated. After the base build
 * it creates a header from the context and adds base and platform info. It then copies common
 * params, device id and user id from the user provider and attaches the header. Unlike
 * DartEventAssembler, it does not pass the result through HeaderFiller.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

@Deprecated
public class CustomJavaEventAssembler extends BaseStrategy {
    public static ChangeQuickRedirect changeQuickRedirect;

    CustomJavaEventAssembler(Context context, StrategyEnv strategyEnv, StrategyOptions strategyOptions) {
        super(CrashType.CUSTOM_JAVA, context, strategyEnv, strategyOptions);
    }

    @Override
    public EventPayload buildEventParams(EventPayload sendable) {
        // A patch redirect that reports isSupported supplies the result instead.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sendable}, this, changeQuickRedirect, false, "f610cb6a6c69b4fc19d06ec8feadadd1");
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
        return sendable;
    }
}
