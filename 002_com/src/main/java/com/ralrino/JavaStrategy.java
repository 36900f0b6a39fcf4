/*
 * Builds JAVA crash parameters in stages chosen by i, always starting from
 * BaseStrategy.buildParams. Stage 0 creates the header, so stages 1, 2 and 5 rely on a header
 * already being set on the payload; any other stage returns the base result unchanged.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class JavaStrategy extends BaseStrategy {

    public static ChangeQuickRedirect changeQuickRedirect;

    JavaStrategy(Context context, StrategyEnv strategyEnv, StrategyOptions strategyOptions) {
        super(CrashType.JAVA, context, strategyEnv, strategyOptions);
    }

    @Override
    public EventPayload buildParams(int i, EventPayload eventPayload) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(i), eventPayload}, this, changeQuickRedirect, false, "e8b5ae755d50f9edd05f66e3449fd1db");
        if (patchProxyResult.isSupported) {
            return (EventPayload) patchProxyResult.result;
        }
        EventPayload buildJavaParams = super.buildParams(i, eventPayload);
        // Stage 0 tags the log with app_count 1 and magic_tag, adds the common fields, and
        // attaches a new header carrying only the app id before filtering.
        if (i == 0) {
            buildJavaParams.put("app_count", 1);
            buildJavaParams.put("magic_tag", "ss_app_log");
            addCommonFields(buildJavaParams);
            HeaderBuilder create = HeaderBuilder.create(this.mContext);
            create.setAppId(NpthCore.getConfig().getAppId());
            buildJavaParams.setHeader(create);
            HeaderFiller.fill(buildJavaParams, create, this.mHeaderFilter);
        } else if (i == 1) {
            // getHeader is used without a null check, so this stage expects the header set in
            // stage 0 or by the base builder.
            HeaderBuilder header = buildJavaParams.getHeader();
            header.setDeviceId(NpthCore.getConfig().getDeviceId());
            header.setUserId(NpthCore.getConfig().getUserId());
        } else if (i == 2) {
            HeaderBuilder.addBaseInfo(buildJavaParams.getHeader());
            // The fd statistic is stored as an extra keyed by its index, e.g. index 3 with count
            // 120 gives "fd:3" = 120; resetting afterwards makes the next report start from fresh
            // counts.
            buildJavaParams.putExtra("fd:" + CrashInitializer.getFdIndex(), CrashInitializer.getFdCount());
            CrashInitializer.resetFdStats();
        } else if (i == 5) {
            HeaderBuilder.addPlatformInfo(buildJavaParams.getHeader());
        }
        return buildJavaParams;
    }
}
