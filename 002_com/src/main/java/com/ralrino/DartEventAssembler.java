package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DartEventAssembler extends EventAssembler {
    public static ChangeQuickRedirect changeQuickRedirect;

    DartEventAssembler(Context context, ReportCallback callback, BatteryWatcher batteryWatcher) {
        super(CrashType.DART, context, callback, batteryWatcher);
    }

    @Override
    public EventPayload buildReport(EventPayload sendable) {
        // When a hot patch handles this call, its result is returned and the body below is
        // skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sendable}, this, changeQuickRedirect, false, "12b7ec7e3cd48860ab95dbeeaa8b6297");
        if (proxy.isSupported) {
            return (EventPayload) proxy.result;
        }
        sendable = super.buildReport(sendable);
        // A fresh header is built for every report, so common params, device id and user id
        // reflect the providers at build time.
        HeaderBuilder header = HeaderBuilder.create(mContext);
        HeaderBuilder.addBaseInfo(header);
        HeaderBuilder.addRuntimeInfo(header);
        header.setCommonParams(SdkEnvironment.getParamsProvider().getCommonParams());
        header.setDeviceId(SdkEnvironment.getDeviceIdProvider().getDeviceId());
        header.setUserId(SdkEnvironment.getParamsProvider().getUserId());
        sendable.setHeader(header);
        EventDecorator.decorate(sendable, header, this.mCrashType);
        return sendable;
    }
}
