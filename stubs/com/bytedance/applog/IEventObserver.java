/* Stand-in for the AppLog analytics SDK (com.bytedance.applog), which no registry serves: the members the project calls. */
package com.bytedance.applog;

import org.json.JSONObject;

/** Sees each event AppLog records. */
public interface IEventObserver {
    void onEvent(String category, String tag, String label, long value, long extValue, String extJson);

    void onEventV3(String event, JSONObject params);
}
