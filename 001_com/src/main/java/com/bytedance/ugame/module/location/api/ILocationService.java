/*
 * Contract for a location service: set up the location library, report the country now or from
 * cache, and read the cached location back as a Location.
 */
package com.bytedance.ugame.module.location.api;

import android.app.Application;
import android.content.Context;

import com.bytedance.ralrino.framework.module.spi.IService;
import com.bytedance.ugame.module.location.api.model.Location;

public interface ILocationService extends IService {
    void initLocationSDK(Application application);
    void reportCountry(Context context);
    void reportCountryCache(Context context);
    Location getLocationInfo(Context context);
}
