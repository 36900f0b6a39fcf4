/*
 * Builds GAME event parameters on top of the base payload. A fresh header gets base and platform
 * info, app and device id from NpthCore's config, and the user id from the strategy's user
 * provider. The current process name is added, then the header filter runs over the payload and
 * header.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GameStrategy extends BaseStrategy {

    public static ChangeQuickRedirect changeQuickRedirect;

    GameStrategy(Context context, StrategyEnv strategyEnv, StrategyOptions strategyOptions) {
        super(CrashType.GAME, context, strategyEnv, strategyOptions);
    }

    @Override
    public EventPayload buildEventParams(EventPayload eventPayload) {
        PatchProxyResult dispatch = PatchProxy.proxy(new Object[]{eventPayload}, this, changeQuickRedirect, false, "d02c7a78e16fbde8522944ffb26e3f19");
        if (dispatch.isSupported) {
            return (EventPayload) dispatch.result;
        }
        EventPayload buildGameParams = super.buildEventParams(eventPayload);
        HeaderBuilder create = HeaderBuilder.create(this.mContext);
        HeaderBuilder.addBaseInfo(create);
        HeaderBuilder.addPlatformInfo(create);
        create.setAppId(NpthCore.getConfig().getAppId());
        create.setDeviceId(NpthCore.getConfig().getDeviceId());
        // The user id comes from mUserProvider, while the Java, launch and native strategies read
        // it from NpthCore's config.
        create.setUserId(this.mUserProvider.getUserId());
        buildGameParams.setHeader(create);
        buildGameParams.put("process_name", ParamManager.getCurProcessName(this.mContext));
        HeaderFiller.fill(buildGameParams, create, this.mHeaderFilter);
        return buildGameParams;
    }
}
