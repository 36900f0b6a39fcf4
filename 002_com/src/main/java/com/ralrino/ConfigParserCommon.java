/*
 * Reads the config.json asset, binds its "app" object to an SdkConfig through a shared Gson, and
 * returns it with the channel settings as a JSON string. sdk_type picks the channel part: 1 yields
 * an empty object, and any other value copies the "channel" object. When sharing is enabled, the
 * share config also gets the app id and the share_keys object. Only sdk_type 0 or 1 passes the
 * final check.
 */
package com.ralrino;

import android.content.Context;
import android.util.Log;

import com.bytedance.ugame.core.SdkConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class ConfigParserCommon {
    /**
     * loadConfig checks this first through PatchProxy.proxy, and when that call supplies a result
     * it is returned and the parsing body never runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String CONFIG_FILE_NAME = "config.json";
    private static Gson sGson = new Gson();
    private static final String TAG = "ConfigParserCommon";

    /**
     * Not static, so an instance needs an enclosing ConfigParserCommon.
     */
    public class ConfigResult {
        public SdkConfig sdkConfig;
        public String channelConfig;

        public ConfigResult() {
        }
    }

    public ConfigResult loadConfig(Context context) throws IllegalArgumentException {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "1ef372661214489a45ab28285eb2eea5");
        if (patchProxy.isSupported) {
            return (ConfigResult) patchProxy.result;
        }
        ConfigResult configResult = new ConfigResult();
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("config.json");
            // available() sizes the buffer and one read fills it, and the whole asset is then
            // decoded as UTF-8 and parsed as a JSON object.
            byte[] bArr = new byte[inputStream.available()];
            inputStream.read(bArr);
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(new String(bArr, "UTF-8"));
            JsonObject jsonObject2 = jsonObject.getAsJsonObject("app");
            configResult.sdkConfig = (SdkConfig) sGson.fromJson(jsonObject2, SdkConfig.class);
            // With sdk_type 1 the "channel" object is never read, so a config without it still
            // loads. With 0 a missing "channel" makes toString throw inside the try, leaving
            // channelConfig null.
            if (configResult.sdkConfig.sdkType == 1) {
                Log.i(TAG, "sdk_type is multiface");
                configResult.channelConfig = "{}";
            } else {
                Log.i(TAG, "sdk_type is union");
                configResult.channelConfig = jsonObject.getAsJsonObject("channel").toString();
            }
            if (configResult.sdkConfig != null && configResult.sdkConfig.shareConfig != null && configResult.sdkConfig.shareConfig.enable) {
                // The top-level app id is copied into the share config so that both carry the same
                // id.
                configResult.sdkConfig.shareConfig.appId = configResult.sdkConfig.appId;
                JsonObject asJsonObject = jsonObject2.getAsJsonObject("share");
                if (asJsonObject != null) {
                    JsonObject asJsonObject2 = asJsonObject.getAsJsonObject("share_keys");
                    if (asJsonObject2 != null) {
                        // The Gson subtree is written back to text and parsed again, because the
                        // keys field takes an org.json JSONObject.
                        configResult.sdkConfig.shareConfig.keys = new JSONObject(asJsonObject2.toString());
                    }
                }
            }
        } catch (Exception e) {
            // A parse or I/O failure is only printed, and the method goes on to the sdk_type check
            // with whatever fields were set.
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        // This check runs after the stream is closed and outside the catch, so a value such as 2
        // reaches the caller as IllegalArgumentException.
        if (configResult.sdkConfig.sdkType != 0 && configResult.sdkConfig.sdkType != 1) {
            throw new IllegalArgumentException("config.json sdk_type is incorrect type");
        }
        return configResult;
    }
}
