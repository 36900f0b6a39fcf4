/*
 * Holds one process-wide ISdk built lazily by SdkCreator.create. Both getSDK overloads create it
 * under the class lock only when none exists, so later calls get the first instance whatever
 * context, aid or storageType they pass. getInstance never creates one and returns null before the
 * first getSDK.
 */
package com.ss.sys.ces.out;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.SdkCreator;

public class StcSDKFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static ISdk sdkInstance = null;

    /**
     * Reads the field without the lock.
     */
    public static ISdk getInstance() {
        return sdkInstance;
    }

    public static ISdk getSDK(Context context, long aid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Long(aid)}, null, changeQuickRedirect, true,
                11234);
        if (result.isSupported) {
            return (ISdk) result.result;
        }
        synchronized (StcSDKFactory.class) {
            if (sdkInstance == null) {
                // The two-argument overload uses storageType 255.
                sdkInstance = SdkCreator.create(context, aid, 255);
            }
        }
        return sdkInstance;
    }

    public static ISdk getSDK(Context context, long aid, int storageType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Long(aid), new Integer(storageType)}, null,
                changeQuickRedirect, true, 11235);
        if (result.isSupported) {
            return (ISdk) result.result;
        }
        synchronized (StcSDKFactory.class) {
            if (sdkInstance == null) {
                sdkInstance = SdkCreator.create(context, aid, storageType);
            }
        }
        return sdkInstance;
    }
}
