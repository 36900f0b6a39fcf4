/*
 * Builds NATIVE crash parameters with BaseStrategy's needsHeader and needsAppInfo hooks returning
 * false. buildParams follows the Java strategy's stages 0, 1 and 2: a header with the app id, then
 * device and user id, then base info and fd stats. It adds no app_count, magic_tag or common
 * fields and has no stage 5. attachLogcat prefers logcat lines read from the payload's file path,
 * and the crash version is delegated to NativeCrashCollector.
 */
package com.ralrino;

import android.content.Context;

import com.bytedance.crash.nativecrash.NativeCrashCollector;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONArray;

public class NativeCrashStrategy extends BaseStrategy {

    public static ChangeQuickRedirect changeQuickRedirect;

    NativeCrashStrategy(Context context, StrategyEnv strategyEnv, StrategyOptions strategyOptions) {
        super(CrashType.NATIVE, context, strategyEnv, strategyOptions);
    }

    @Override
    protected boolean needsHeader() {
        return false;
    }

    @Override
    protected boolean needsAppInfo() {
        return false;
    }

    @Override
    public EventPayload buildParams(int i, EventPayload eventPayload) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(i), eventPayload}, this, changeQuickRedirect, false, "0dcbc6c768f54f2f5d89c266c802f701");
        if (patchProxyResult.isSupported) {
            return (EventPayload) patchProxyResult.result;
        }
        EventPayload buildParams = super.buildParams(i, eventPayload);
        if (i == 0) {
            HeaderBuilder create = HeaderBuilder.create(this.mContext);
            create.setAppId(NpthCore.getConfig().getAppId());
            buildParams.setHeader(create);
            HeaderFiller.fill(buildParams, create, this.mHeaderFilter);
        } else if (i == 1) {
            // Relies on the header attached in stage 0 or by the base builder, since getHeader is
            // not null-checked.
            HeaderBuilder header = buildParams.getHeader();
            header.setDeviceId(NpthCore.getConfig().getDeviceId());
            header.setUserId(NpthCore.getConfig().getUserId());
        } else if (i == 2) {
            HeaderBuilder.addBaseInfo(buildParams.getHeader());
            // Same fd extra as the Java strategy, with the key "fd:" plus the index, after which
            // the counters are reset.
            buildParams.putExtra("fd:" + CrashInitializer.getFdIndex(), CrashInitializer.getFdCount());
            CrashInitializer.resetFdStats();
        }
        return buildParams;
    }

    @Override
    protected void attachLogcat(EventPayload eventPayload) {
        if (PatchProxy.proxy(new Object[]{eventPayload}, this, changeQuickRedirect, false, "4db8091d8d77e148938f6d61ba46cb85").isSupported) {
            return;
        }
        // When the file yields a null or empty array, BaseStrategy's own logcat handling runs
        // instead; otherwise the array is stored under logcat.
        JSONArray readLogcat = LogcatReader.readLogcat(eventPayload.getFilePath());
        if (readLogcat == null || readLogcat.length() <= 0) {
            super.attachLogcat(eventPayload);
        } else {
            eventPayload.put("logcat", readLogcat);
        }
    }

    @Override
    public int getCrashVersion() {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a98a5480a3a98c57322ff0800871d40a");
        return dispatch.isSupported ? ((Integer) dispatch.result).intValue() : NativeCrashCollector.fe();
    }
}
