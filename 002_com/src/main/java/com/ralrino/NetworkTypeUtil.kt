/*
 * Classifies the current connection into a private code: -1 unknown, 0 none, 1 Wi-Fi, or 2 to 5
 * for the mobile generation. getNetworkType picks a path by API level. Below M it checks that the
 * active NetworkInfo is available and then reads the Wi-Fi and mobile infos. From M on it requires
 * the active network to report both internet and validated capabilities, then scans every network.
 * Both paths map mobile subtypes through toNetworkGeneration, and every call queries
 * ConnectivityManager again with no shared state.
 */
package com.ralrino

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager

object NetworkTypeUtil {
    private const val TYPE_UNKNOWN = -1
    private const val TYPE_NONE = 0
    private const val TYPE_WIFI = 1
    private const val TYPE_2G = 2
    private const val TYPE_3G = 3
    private const val TYPE_4G = 4
    private const val TYPE_5G = 5

    /**
     * From M on, a connection whose active network is not validated returns 0 even when a link
     * exists. Older versions only need isAvailable.
     */
    fun getNetworkType(context: Context): Int {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            if (!isNetworkAvailableLegacy(context)) TYPE_NONE else getNetworkTypeLegacy(context) else {
            if (!hasValidatedNetwork(context)) TYPE_NONE else getNetworkTypeM(context)
        }
    }

    private fun getNetworkTypeLegacy(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A connected Wi-Fi is reported first, whichever network is active.
        val wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!!
        if (wifi.isConnected) {
            return TYPE_WIFI
        }
        // A null active network, or one that is neither Wi-Fi nor mobile, gives -1 (unknown)
        // rather than 0 (none).
        if (manager.activeNetworkInfo?.type != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_UNKNOWN
        }
        val mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!!
        return toNetworkGeneration(mobile.subtype)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun getNetworkTypeM(context: Context): Int {
        var networkType = TYPE_UNKNOWN
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A connected Wi-Fi returns at once. Otherwise the last connected mobile network in
        // allNetworks order sets the result, and with none connected it stays -1.
        for (network in manager.allNetworks) {
            val networkInfo = manager.getNetworkInfo(network)!!
            if (networkInfo.isConnected && (networkInfo.type == ConnectivityManager.TYPE_MOBILE || networkInfo.type == ConnectivityManager.TYPE_WIFI)) {
                if (networkInfo.type == ConnectivityManager.TYPE_WIFI) return TYPE_WIFI
                networkType = toNetworkGeneration(networkInfo.subtype)
            }
        }
        return networkType
    }

    /**
     * Example: NETWORK_TYPE_HSPAP gives 3 and NETWORK_TYPE_LTE gives 4. Subtypes not listed, such
     * as NETWORK_TYPE_UNKNOWN, give -1.
     */
    private fun toNetworkGeneration(networkType: Int): Int {
        return when (networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager
                    .NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> TYPE_2G
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager
                    .NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager
                    .NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> TYPE_3G
            TelephonyManager.NETWORK_TYPE_LTE -> TYPE_4G
            TelephonyManager.NETWORK_TYPE_NR -> TYPE_5G
            else -> TYPE_UNKNOWN
        }
    }

    private fun isNetworkAvailableLegacy(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = manager.activeNetworkInfo
        return netInfo != null && netInfo.isAvailable
    }

    /**
     * Both capabilities must be present. If no capabilities come back for the active network, the
     * result is false and getNetworkType returns 0.
     */
    private fun hasValidatedNetwork(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
}
