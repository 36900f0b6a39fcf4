/*
 * Stand-in for the location SDK's BDLocationClient (com.bytedance.bdlocation, not served by a registry). The
 * real client asks the vendor's location server where the device is; that server is not here, so a lookup has
 * no answer and the location service keeps what it cached.
 */
package com.bytedance.bdlocation.client;

import com.ralrino.LocationResponse;

public class BDLocationClient {
    private final String business;
    private boolean stopped;

    public BDLocationClient(String business) {
        this.business = business;
    }

    /**
     * The location server's answer for this device: none without the server.
     */
    public LocationResponse getBdLBSResult(boolean needPoi) {
        return null;
    }

    public void stopLocation() {
        stopped = true;
    }
}
