/* Stand-in for the AppLog analytics SDK (com.bytedance.applog), which no registry serves: the members the project calls. */
package com.bytedance.applog;

import org.json.JSONObject;

/** Told when the device ids are known: from the local cache, then from the log server's register answer. */
public interface IDataObserver {
    void onIdLoaded(String did, String iid, String ssid);

    void onRemoteIdGet(boolean success, String did, String iid, String ssid, String oldDid, String oldIid,
            String oldSsid);

    void onRemoteConfigGet(boolean changed, JSONObject config);

    void onRemoteAbConfigGet(boolean changed, JSONObject abConfig);

    void onAbVidsChange(String vids, String extVids);
}
