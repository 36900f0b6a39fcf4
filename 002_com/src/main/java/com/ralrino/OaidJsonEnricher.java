/*
 * Adds the map from OaidUtils.getOaidMap to a JSON object as a nested object under "oaid". It is a
 * BaseCollector built with flags true and false, and it reads the context and settings it is
 * given.
 */
package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class OaidJsonEnricher extends BaseCollector {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final Context context;
    public final AppLogSettings config;

    public OaidJsonEnricher(Context context, AppLogSettings config) {
        super(true, false);
        this.context = context;
        this.config = config;
    }

    // Puts the OAID map under "oaid"; returns false when no map is available.
    @Override
    public boolean collect(JSONObject json) throws JSONException {
        // A patched result replaces the whole collection, and the json is then left untouched.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, "81fd605d355555d824b3ffcbbd105777");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        SharedPreferences preferences = this.config.preferences;
        Map<String, String> oaidMap = OaidUtils.getOaidMap(this.context);
        if (oaidMap == null) {
            return false;
        }
        // Each map entry becomes a string field of the nested object, and any earlier "oaid" value
        // is replaced.
        json.put("oaid", new JSONObject(oaidMap));
        return true;
    }
}
