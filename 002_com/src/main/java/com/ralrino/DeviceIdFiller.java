/*
 * Copies the stored bd_did, install_id and ssid from the settings' SharedPreferences into the
 * JSON, along with register_time. register_time is forced to 0, both in the output and in storage,
 * when the ids fail DeviceManager.isValidId. collect reports true in every path that does not
 * throw.
 */
package com.ralrino;

import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdFiller extends BaseCollector {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final AppLogSettings appConfig;

    public DeviceIdFiller(AppLogSettings appConfig, DeviceManager deviceInfo) {
        super(true, false);
        this.appConfig = appConfig;
    }

    @Override
    public boolean collect(JSONObject json) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false,
                "ffc50c1450648bcff9de3009ea4ccd86");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        SharedPreferences prefs = appConfig.sharedPreferences;
        String bdDid = prefs.getString("bd_did", null);
        String oldUdid = null;
        DeviceManager.putString(json, "bd_did", bdDid);
        String iid = prefs.getString("install_id", null);
        String ssid = prefs.getString(appConfig.getSsidKey(), null);
        DeviceManager.putString(json, "install_id", iid);
        DeviceManager.putString(json, "ssid", ssid);
        boolean iidValid = DeviceManager.isValidId(iid);
        // Clears when install_id or ssid is invalid, or when neither oldUdid nor bd_did is valid;
        // since oldUdid is always null here, the middle clause depends on bd_did alone.
        boolean clearRegisterTime = !iidValid ||
                (!DeviceManager.isValidId(oldUdid) && !DeviceManager.isValidId(bdDid)) ||
                !DeviceManager.isValidId(ssid);
        long registerTime = prefs.getLong("register_time", 0);
        // Storage is written only when a nonzero time is stored, so repeated calls after a reset
        // make no further edits.
        if (clearRegisterTime && registerTime != 0) {
            registerTime = 0;
            prefs.edit().putLong("register_time", 0).apply();
        }
        json.put("register_time", registerTime);
        return true;
    }
}
