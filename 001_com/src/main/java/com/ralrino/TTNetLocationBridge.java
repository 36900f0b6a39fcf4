/*
 * Connects the network utility's location hook to a location service. bindLocationService
 * registers an anonymous RegionProvider that asks the service for the location with the captured
 * context on every getCountry or getRegionCode call, with no caching between calls.
 */
package com.ralrino;

import android.content.Context;

import com.bytedance.ugame.module.location.api.ILocationService;
import com.bytedance.ugame.module.location.api.model.Location;
import com.bytedance.ralrino.sdk.module.core.internal.network.ttnet.TTNetUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TTNetLocationBridge {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TTNetLocationBridge() {
    }

    public static void bindLocationService(final Context context, final ILocationService locationService) {
        if (PatchProxy.proxy(new Object[]{context, locationService}, null, changeQuickRedirect, true, 6553).isSupported) {
            return;
        }
        TTNetUtil.setLocationContext(new RegionProvider() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String getCountry() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6554);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                } else {
                    Location locationInfo = locationService.getLocationInfo(context);
                    // When no location is available, the result is an empty string rather than
                    // null.
                    return locationInfo == null ? "" : locationInfo.getCountry();
                }
            }

            @Override
            public String getRegionCode() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6555);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                } else {
                    Location locationInfo = locationService.getLocationInfo(context);
                    // The region code reported is the location's city value, and it is empty when
                    // no location is available.
                    return locationInfo == null ? "" : locationInfo.getCity();
                }
            }
        });
    }
}
