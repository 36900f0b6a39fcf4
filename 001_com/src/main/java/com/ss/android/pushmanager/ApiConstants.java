/*
 * Builds HTTPS request URLs for the push service hosts by putting a fixed scheme-and-host prefix
 * in front of a caller's relative path. Each builder first asks the Robust PatchProxy whether a
 * hot patch replaces it, and uses plain concatenation only when no patch does. The prefixes are
 * non-final statics read at call time, so reassigning one changes the URLs of all later calls.
 */
package com.ss.android.pushmanager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ApiConstants {
    /**
     * Hot-patch hook passed to every PatchProxy.proxy call below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String API_HOST_SRV = "channel.push.example";

    public static final String API_HOST_I = "main.push.example";
    //network api
    public static final String API_HOST_SI = "secure.push.example";
    public static final String API_HOST_API = "sub.push.example";
    public static final String API_HOST_LOG = "logging.push.example";
    public static final String API_HOST_MON = "monitor.push.example";

    public static final String API_HOST_I_SNSSDK = "main.push.example";
    public static final String API_HOST_SI_SNSSDK = "secure.push.example";
    public static final String API_HOST_API_SNSSDK = "sub.push.example";

    public static final String API_HOST_SRV_SNSSDK = "channel.push.example";


    public static String API_URL_PREFIX_I = "https://" + API_HOST_I;
    public static String API_URL_PREFIX_API = "https://" + API_HOST_API;
    /**
     * Uses the SNSSDK channel host, which holds the same string as API_HOST_SRV.
     */
    public static String API_URL_PREFIX_SRV = "https://" + API_HOST_SRV_SNSSDK;
    public static String API_URL_PREFIX_SI = "https://" + API_HOST_SI;


    public static String i(String relatedPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{relatedPath}, null, changeQuickRedirect, true, 11199);
        // When a patch handles the call, its result is cast to String and returned in place of the
        // concatenation.
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null path is appended as the text "null" rather than throwing.
        return API_URL_PREFIX_I + relatedPath;
    }

    protected static String si(String relatedPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{relatedPath}, null, changeQuickRedirect, true, 11200);
        if (result.isSupported) {
            return (String) result.result;
        }
        return API_URL_PREFIX_SI + relatedPath;
    }

    protected static String api(String relatedPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{relatedPath}, null, changeQuickRedirect, true, 11201);
        if (result.isSupported) {
            return (String) result.result;
        }
        return API_URL_PREFIX_API + relatedPath;
    }

    public static String srv(String relatedPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{relatedPath}, null, changeQuickRedirect, true, 11202);
        if (result.isSupported) {
            return (String) result.result;
        }
        return API_URL_PREFIX_SRV + relatedPath;
    }
}
