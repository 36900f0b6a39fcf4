/*
 * Stand-in for the location SDK's IThirdPartLocation (com.bytedance.bdlocation, not served by a registry): a
 * locator the scheduler starts and stops; it hands each position or error to the callback on the looper given.
 */
package com.bytedance.bdlocation;

import android.os.Looper;

import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.LocationOption;

public interface IThirdPartLocation {
    void startLocation(BDLocationClient.Callback callback, LocationOption option, Looper looper);

    void stopLocation();
}
