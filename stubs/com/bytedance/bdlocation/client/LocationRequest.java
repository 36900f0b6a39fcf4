/*
 * Stand-in for the location SDK's LocationRequest (com.bytedance.bdlocation, not served by a registry): one
 * caller's request, its option and the callback its results go to.
 */
package com.bytedance.bdlocation.client;

public class LocationRequest {
    private final LocationOption option;
    private final BDLocationClient.Callback callback;

    public LocationRequest(LocationOption option, BDLocationClient.Callback callback) {
        this.option = option;
        this.callback = callback;
    }

    public LocationOption getOption() {
        return option;
    }

    public BDLocationClient.Callback getCallback() {
        return callback;
    }
}
