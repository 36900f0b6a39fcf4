/*
 * Builds LAUNCH parameters so that the event's JSON always travels inside a one-element "data"
 * array. After BaseStrategy.buildParams, a non-empty base JSON is moved into that array, and the
 * payload is replaced by a fresh EventPayload that keeps only the header. An empty base JSON is
 * swapped for a new empty object. Stages 0, 1, 2 and 5 then adjust the header.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class LaunchStrategy extends BaseStrategy {

    public static ChangeQuickRedirect changeQuickRedirect;

    LaunchStrategy(Context context, StrategyEnv strategyEnv, StrategyOptions strategyOptions) {
        super(CrashType.LAUNCH, context, strategyEnv, strategyOptions);
    }

    @Override
    public EventPayload buildParams(int i, EventPayload eventPayload) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(i), eventPayload}, this, changeQuickRedirect, false, "bef85124ec43a733eb6d198a597c808f");
        if (patchProxyResult.isSupported) {
            return (EventPayload) patchProxyResult.result;
        }
        EventPayload buildParams = super.buildParams(i, eventPayload);
        JSONObject json = buildParams.getJson();
        // For example, base JSON {"k":1} ends up as data [{"k":1}] on a new payload, and
        // everything else on the old payload except its header is left behind.
        if (json.length() > 0) {
            HeaderBuilder baseHeader = buildParams.getHeader();
            buildParams = new EventPayload();
            buildParams.setHeader(baseHeader);
        } else {
            json = new JSONObject();
        }
        if (i == 0) {
            HeaderBuilder create = HeaderBuilder.create(this.mContext);
            create.setAppId(NpthCore.getConfig().getAppId());
            buildParams.setHeader(create);
            // Here the header filter fills the inner JSON, not the payload as in the other
            // strategies.
            HeaderFiller.fill(json, create, this.mHeaderFilter);
        } else if (i == 1) {
            HeaderBuilder header = buildParams.getHeader();
            header.setDeviceId(NpthCore.getConfig().getDeviceId());
            header.setUserId(NpthCore.getConfig().getUserId());
        } else if (i == 2) {
            HeaderBuilder.addBaseInfo(buildParams.getHeader());
            try {
                // Copies the device id into the header JSON as launch_did; any error from this is
                // ignored.
                buildParams.getHeader().getHeaderJson().put("launch_did", NpthCore.getConfig().getDeviceId());
            } catch (Throwable unused) {
            }
        } else if (i == 5) {
            HeaderBuilder.addPlatformInfo(buildParams.getHeader());
        }
        buildParams.put("data", new JSONArray().put(json));
        return buildParams;
    }
}
