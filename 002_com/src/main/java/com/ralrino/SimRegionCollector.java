/*
 * Adds the SIM card's country code, as TelephonyManager reports it, to a JSON object under
 * "sim_region", unless a Robust patch supplies the result instead.
 */
package com.ralrino;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public class SimRegionCollector extends BaseCollector {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final Context context;

    public SimRegionCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override // com.ralrino.BaseCollector
    public boolean collect(JSONObject json) throws Throwable {
        Object[] args = {json};
        PatchProxyResult proxy = PatchProxy.proxy(args, this, changeQuickRedirect, false, "b07193375e3fc55f7fa0d59cc1e95402");
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // "phone" is the value of Context.TELEPHONY_SERVICE, and the cast assumes that service
        // exists. collect returns true whatever country code is found.
        JsonHelper.put(json, "sim_region", ((TelephonyManager) this.context.getSystemService("phone")).getSimCountryIso());
        return true;
    }
}
