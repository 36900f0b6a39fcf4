package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

@Deprecated
public class CustomJavaEventAssembler extends EventAssembler {
    public static ChangeQuickRedirect changeQuickRedirect;

    CustomJavaEventAssembler(Context context, ReportCallback callback, BatteryWatcher batteryWatcher) {
        super(CrashType.CUSTOM_JAVA, context, callback, batteryWatcher);
    }

    @Override
    public EventPayload buildReport(EventPayload sendable) {
        // When a hot patch handles this call, its result is returned and the body below is
        // skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sendable}, this, changeQuickRedirect, false, "f610cb6a6c69b4fc19d06ec8feadadd1");
        if (proxy.isSupported) {
            return (EventPayload) proxy.result;
        }
        sendable = super.buildReport(sendable);
        HeaderBuilder header = HeaderBuilder.create(mContext);
        HeaderBuilder.addBaseInfo(header);
        HeaderBuilder.addRuntimeInfo(header);
        header.setCommonParams(SdkEnvironment.getParamsProvider().getCommonParams());
        header.setDeviceId(SdkEnvironment.getDeviceIdProvider().getDeviceId());
        header.setUserId(SdkEnvironment.getParamsProvider().getUserId());
        // Unlike the Dart assembler, no EventDecorator pass follows, so the report carries only
        // the base fields and this header.
        sendable.setHeader(header);
        return sendable;
    }
}
