/*
 * Sets up the SDK engine service and relays its analytics events. init acts only in the app's main
 * process: it configures networking from the carrier code and a private preferences file,
 * initialises the shared SdkCoreData singleton and logs a "game_launch" event through it. onEvent
 * later sends events through that same singleton. Each method first offers the call to the
 * hot-patch redirect, and when that redirect claims the method its result replaces the body.
 * isTTGameCrash classifies a throwable by matching stack-frame class names against a fixed set of
 * package prefixes.
 */
package com.bytedance.ralrino.sdk.module.providedservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.bytedance.ugame.core.ISdkEngineService;
import com.bytedance.ugame.core.SdkConfig;
import com.bytedance.ugame.core.SdkEngineCallback;
import com.bytedance.ralrino.framework.module.callback.ICallback;
import com.bytedance.ugame.framework.module.network.ttnet.TTRetrofitFactory;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ralrino.sdk.module.core.internal.network.ttnet.TTNetUtil;
import com.bytedance.ralrino.sdk.module.utils.AppInfoUtil;
import com.bytedance.ralrino.sdk.module.utils.ProcessUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class SdkService implements ISdkEngineService {
    /**
     * Hot-patch redirect read by every PatchProxy call in this class; while it is null,
     * PatchProxy.isSupport returns false and the bodies below run unchanged.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Prefixes matched with startsWith, so "com.ss" matches "com.ss.android.Foo" and also
     * "com.ssx.Foo"; frames from any other package never count.
     */
    private static final Set<String> ttgameCrashRules = new HashSet<>();

    static {
        ttgameCrashRules.add("com.bytedance");
        ttgameCrashRules.add("com.ralrino");

        ttgameCrashRules.add("com.ss");

        ttgameCrashRules.add("org.webrtc");

        ttgameCrashRules.add("com.zhy");
    }


    @Override
    public void init(@NonNull Context context, @NonNull SdkConfig sdkConfig, ICallback<SdkEngineCallback> callback) {
        // A patch that claims init replaces the whole body, main-process check included.
        if (PatchProxy.proxy(new Object[]{context, sdkConfig, callback}, this, changeQuickRedirect, false, "ebb7c75d0524ca82e7ede717f0062fe6").isSupported) {
            return;
        }
        // Only the process whose name equals the package name runs setup, so secondary processes
        // skip networking, core data and the launch event.
        if (ProcessUtils.isInMainProcess(context)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The network operator string (MCC+MNC per TelephonyManager) is handed to TTNetUtil
            // before the Retrofit factory is built.
            String operator = telephonyManager.getNetworkOperator();
            TTNetUtil.init(operator);
            String boeHeader = "";
            boolean boeFlag = false;
            // With nothing stored, the defaults false, "prod" and false are passed on as the
            // environment switches.
            SharedPreferences sp = context.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE);
            boolean devMode = sp.getBoolean("boe_flag_open", false);
            String devHeader = sp.getString("boe_header", "prod");
            boolean isPpeFlag = sp.getBoolean("ppe_flag_open", false);
            // The version code goes in as a decimal string, e.g. 123 becomes "123".
            TTRetrofitFactory.init(context.getPackageName(), String.valueOf(AppInfoUtil.getAppVersionCode(context)), devMode, isPpeFlag, devHeader);
            // Core data must be initialised before sendLaunch, because the launch event is logged
            // through this same singleton.
            SdkCoreData.getInstance().init(context, sdkConfig, callback);
            sendLaunch();
        }
    }

    @Override
    public void changeLanguage(Context context, String language) {

    }

    @Override
    public String getLanguage() {
        // Always returns "zh", whatever was passed to changeLanguage, whose body is empty.
        return "zh";
    }

    /**
     * Returns whether any stack frame of the throwable or of its causes belongs to one of the SDK packages.
     */
    private boolean isTTGameCrash(Throwable e) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, "83921b7d5b5cb3ff7aae294c25155552");
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Checks this throwable's own frames first; the first frame with a matching prefix ends
        // the search with true.
        for (StackTraceElement stackTraceElement : e.getStackTrace()) {
            String className = stackTraceElement.getClassName();
            for (String crashRule : ttgameCrashRules) {
                if (className.startsWith(crashRule)) {
                    return true;
                }
            }
        }
        // Recursion follows the cause chain, e.g. a wrapper whose frames are all in java.lang but
        // whose cause has a com.ralrino frame yields true; false only when no throwable in the
        // chain matches.
        if (e.getCause() != null) {
            return isTTGameCrash(e.getCause());
        }
        return false;
    }

    @Override
    public void onEvent(@NonNull String eventName, @NonNull JSONObject jsonObject) {

        if (PatchProxy.proxy(new Object[]{eventName, jsonObject}, this, changeQuickRedirect, false, "f4a7850c62f1b4508ff611bb9e88db30").isSupported) {
            return;
        }
        // Events go straight to the SdkCoreData logger with no filtering or renaming.
        SdkCoreData.getInstance().sendLog(eventName, jsonObject);
    }


    private void sendLaunch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "339e18811e7ef8fde41d4ece901aa0a8").isSupported) {
            return;
        }
        // The launch event carries an empty JSON object as its payload.
        JSONObject result = new JSONObject();
        SdkCoreData.getInstance().sendLog("game_launch", result);
    }
}
