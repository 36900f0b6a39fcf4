/*
 * Collects the app, device and network facts that Gecko requests carry. getCommonParam returns
 * them as a key-value map, and the two addCommonParams forms add them to a URL string or to a list
 * of pairs. The URL and list forms use the same keys in the same order, and both read the SDK
 * version from manifest meta-data through getSdkVersion and readKey, using the context held by
 * GeckoClient. Every method except getDeviceBrand first calls Robust's PatchProxy.proxy; when the
 * result reports isSupported, the method returns that result instead of running its own body.
 * Nothing is cached, so each call re-reads the system services and package data.
 */
package com.bytedance.ies.geckoclient.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.ies.geckoclient.GeckoClient;
import com.bytedance.ies.geckoclient.model.GeckoConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonParamsUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Builds a new map on each call with seven entries. "ac" comes from getNetworkState, so it
     * reads "WIFI", "2G", "3G", "4G" or "unknow", and os_version is the numeric API level, such as
     * "30".
     */
    public static Map<String, String> getCommonParam(Context context, GeckoConfig geckoConfig) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, geckoConfig}, null, changeQuickRedirect, true, 4324);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        Map hashMap = new HashMap();
        hashMap.put("app_name", getApplicationName(context));
        hashMap.put("aid", String.valueOf(geckoConfig.getAppId()));
        hashMap.put("ac", getNetworkState(context));
        hashMap.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        hashMap.put("device_platform", "android");
        hashMap.put("device_type", Build.MODEL);
        hashMap.put("device_id", geckoConfig.getDeviceId());
        return hashMap;
    }

    /**
     * Returns the label from the app's own manifest entry. Any failure, such as an unknown
     * package, is caught here and yields the empty string instead of propagating.
     */
    private static String getApplicationName(Context context) {
        String str = "";
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4325);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo == null) {
                return str;
            }
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (Throwable th) {
            th.printStackTrace();
            return str;
        }
    }

    /**
     * Returns "WIFI" when the network from getNetworkInfo(1) is connected or connecting, even if
     * another network is the active one. Otherwise it labels the mobile network generation. No
     * active network, an unavailable one, or a missing ConnectivityManager all give "unknow".
     */
    public static String getNetworkState(Context context) {
        String str = "unknow";
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4326);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (null == connectivityManager) {
                return str;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.isAvailable()) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(1);
                    if (null != networkInfo) {
                        NetworkInfo.State state = networkInfo.getState();
                        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                            return "WIFI";
                        }
                    }
                    // Map the telephony network type constants to a generation label
                    switch (((TelephonyManager) context.getSystemService("phone")).getNetworkType()) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            str = "2G";
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            str = "3G";
                            break;
                        case 13:
                            str = "4G";
                            break;
                        // A type code in neither list, for example 0, keeps the initial "unknow".
                        default:
                            break;
                    }
                    return str;
                }
            }
            return str;
        } catch (Throwable th) {
            // Any throwable from the service lookups ends here and also gives "unknow", including
            // a null TelephonyManager dereferenced in the switch.
            th.printStackTrace();
            return "unknow";
        }
    }

    /**
     * Appends "&" when the URL already has a query, else "?". For example "/check" becomes
     * "/check?os=0&region=US&...". Values are appended exactly as given.
     */
    private static String addCommonParams(GeckoConfig geckoConfig, String str, String str2, String str3, String str4) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{geckoConfig, str, str2, str3, str4}, null, changeQuickRedirect, true, 4327);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder sb = new StringBuilder(str);
        if (str.indexOf('?') >= 0) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("os=");
        sb2.append("0");
        sb2.append("&region=");
        sb2.append(getRegion());
        sb2.append("&app_version=");
        sb2.append(geckoConfig.getAppVersion());
        sb2.append("&sdk_version=");
        // When GECKO_VERSION_CODE meta-data is absent or unreadable, the value written here is -1.
        sb2.append(getSdkVersion(GeckoClient.getContext()));
        sb2.append("&device_model=");
        // device_model carries Build.BRAND, while getCommonParam's device_type carries
        // Build.MODEL.
        sb2.append(getDeviceBrand());
        sb2.append("&channel=");
        sb2.append(str2);
        sb2.append("&access_key=");
        sb2.append(geckoConfig.getAccessKey());
        sb.append(sb2.toString());
        // err_code and err_msg are added only when they are non-null and non-empty, so a call with
        // neither adds no error keys.
        if (!TextUtils.isEmpty(str3)) {
            sb2 = new StringBuilder();
            sb2.append("&err_code=");
            sb2.append(str3);
            sb.append(sb2.toString());
        }
        if (!TextUtils.isEmpty(str4)) {
            sb2 = new StringBuilder();
            sb2.append("&err_msg=");
            sb2.append(str4);
            sb.append(sb2.toString());
        }
        return sb.toString();
    }

    /**
     * Appends to the caller's list in the same order as the URL form and does not clear it first,
     * so calling twice duplicates every pair. If the redirect handles the call, the list is left
     * untouched. sdk_version is turned into a string, so -1 becomes "-1".
     */
    public static void addCommonParams(GeckoConfig geckoConfig, List<Pair<String, String>> list, String str, String str2, String str3) {
        if (!PatchProxy.proxy(new Object[]{geckoConfig, list, str, str2, str3}, null, changeQuickRedirect, true, 4328).isSupported) {
            list.add(Pair.create("os", "0"));
            list.add(Pair.create("region", getRegion()));
            list.add(Pair.create("app_version", geckoConfig.getAppVersion()));
            list.add(Pair.create("sdk_version", String.valueOf(getSdkVersion(GeckoClient.getContext()))));
            list.add(Pair.create("device_model", getDeviceBrand()));
            list.add(Pair.create("channel", str));
            list.add(Pair.create("access_key", geckoConfig.getAccessKey()));
            if (!TextUtils.isEmpty(str2)) {
                list.add(Pair.create("err_code", str2));
            }
            if (!TextUtils.isEmpty(str3)) {
                list.add(Pair.create("err_msg", str3));
            }
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Gives the country code of the default locale, for example "US" for en_US. A locale with no
     * country gives "".
     */
    public static String getRegion() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4329);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return Locale.getDefault().getCountry();
    }

    /**
     * A null from readKey makes the unboxing throw NullPointerException, and a non-integer value
     * throws ClassCastException. Both are caught and give -1, so an integer 42 yields 42 and a
     * missing key yields -1.
     */
    public static int getSdkVersion(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4330);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int i = -1;
        try {
            return ((Integer) readKey(context, "GECKO_VERSION_CODE")).intValue();
        } catch (Exception unused) {
            return i;
        }
    }

    /**
     * Loads the manifest meta-data bundle (flag 128) and returns the value for the key. A null
     * context, a missing bundle, a missing key or a failed lookup all return null.
     */
    private static Object readKey(Context context, String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, str}, null, changeQuickRedirect, true, 4331);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        } else if (context == null) {
            return null;
        } else {
            try {
                return context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.get(str);
            } catch (Exception unused) {
                return null;
            }
        }
    }
}
