// Stands in for com.bytedance.sdk.bridge.api.BridgeService of the JS bridge library (not served):
// the service an app may register to give the bridge its global config and to hear its errors.
package com.bytedance.sdk.bridge.api;

import com.ralrino.BridgeConfig;

public interface BridgeService {

    /** The app's global bridge config, or null to keep the bridge's defaults. */
    BridgeConfig initBridgeConfig();

    void reportErrorInfo(String tag, String message);
}
