/*
 * Static helpers that read Wi-Fi state through Android's WifiManager and ConnectivityManager.
 * isWifi gates getWifiInfo and getWifiIpAddress, so both yield their empty result (null or an
 * empty string) unless the active network is Wi-Fi. getWifiScanResults filters and de-duplicates
 * the latest scan, and isValidBssid checks the shape of an access point's BSSID. Failures inside
 * the system-service calls are turned into null, an empty string or false rather than thrown, and
 * in the first three helpers are logged through LogUtil.f.
 */
package com.ralrino;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public WifiUtils() {
    }

    public static WifiInfo getWifiInfo(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 744);
        if (proxyResult.isSupported) {
            return (WifiInfo) proxyResult.result;
        } else {
            WifiInfo wifiInfo = null;
            // A null context or a non-Wi-Fi active network skips the block, so wifiInfo stays
            // null.
            if (context != null && isWifi(context)) {
                try {
                    WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
                    wifiInfo = mWifiManager.getConnectionInfo();
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
                    // network type 1 is ConnectivityManager.TYPE_WIFI
                    NetworkInfo.State state = connectivityManager.getNetworkInfo(1).getState();
                    // Even on a Wi-Fi active network the info is returned only when the Wi-Fi
                    // network reports CONNECTED and an SSID is present.
                    if (state != NetworkInfo.State.CONNECTED) {
                        return null;
                    }

                    if (wifiInfo.getSSID() == null) {
                        return null;
                    }
                } catch (Throwable e) {
                    // Any failure, including a null NetworkInfo or service, is logged and yields
                    // null.
                    LogUtil.f("BDLocation", e);
                    return null;
                }
            }

            return wifiInfo;
        }
    }

    public static String getWifiIpAddress(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 745);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            // Stays empty when the context is null, the network is not Wi-Fi or the lookup fails.
            String ip = "";
            if (context != null && isWifi(context)) {
                try {
                    WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
                    WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                    int ipAddress = mWifiInfo.getIpAddress();
                    ip = (ipAddress & 255) + "." + (ipAddress >> 8 & 255) + "." + (ipAddress >> 16 & 255) + "." + (ipAddress >> 24 & 255);
                } catch (Throwable e) {
                    LogUtil.f("BDLocation", e);
                }
            }

            return ip;
        }
    }

    public static List<ScanResult> getWifiScanResults(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 746);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        } else if (context == null) {
            return null;
        } else {
            List<ScanResult> extraInfo = new ArrayList();

            try {
                WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
                List<ScanResult> wifiList = mWifiManager.getScanResults();
                Iterator scanIterator = wifiList.iterator();

                while (true) {
                    ScanResult item;
                    // skip entries without SSID and ad-hoc networks
                    do {
                        do {
                            do {
                                // Running out of scan results is the loop's only normal exit,
                                // returning what was kept.
                                if (!scanIterator.hasNext()) {
                                    return extraInfo;
                                }

                                item = (ScanResult) scanIterator.next();
                            } while (item.SSID == null);
                        } while (item.SSID.length() == 0);
                    } while (item.capabilities.contains("[IBSS]"));

                    // A result is kept only if no earlier kept result has the same SSID and
                    // capabilities, so the first wins; two scan entries for one network seen
                    // through different access points collapse to one.
                    boolean isContain = false;
                    Iterator addedIterator = extraInfo.iterator();

                    while (addedIterator.hasNext()) {
                        ScanResult resultExtra = (ScanResult) addedIterator.next();
                        if (resultExtra.SSID.equals(item.SSID) && resultExtra.capabilities.equals(item.capabilities)) {
                            isContain = true;
                            break;
                        }
                    }

                    if (!isContain) {
                        extraInfo.add(item);
                    }
                }
            } catch (Exception e) {
                LogUtil.f("BDLocation", e);
                return null;
            }
        }
    }

    public static boolean isValidBssid(WifiInfo wifiInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{wifiInfo}, null, changeQuickRedirect, true, 747);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (wifiInfo == null) {
            return false;
        } else {
            String bssid = wifiInfo.getBSSID();
            // Accepts six two-character groups joined by colons, such as aa:bb:cc:dd:ee:ff, and
            // rejects the fixed value 02:00:00:00:00:00 as well as a null BSSID.
            return bssid != null && bssid.matches("^[0-9|A-Z|a-z]{2}(:[0-9|A-Z|a-z]{2}){5}$") && !TextUtils.equals(bssid, "02:00:00:00:00:00");
        }
    }

    public static boolean isWifi(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 748);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else {
            try {
                // Uses the passed context directly rather than the application context the other
                // helpers use; a null context throws and is caught as false.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // An absent or unavailable active network counts as not Wi-Fi; otherwise type 1
                // (TYPE_WIFI) decides.
                if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                    int nType = activeNetInfo.getType();
                    return 1 == nType;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }
}
