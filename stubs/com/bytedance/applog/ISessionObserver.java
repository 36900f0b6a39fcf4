/* Stand-in for the AppLog analytics SDK (com.bytedance.applog), which no registry serves: the members the project calls. */
package com.bytedance.applog;

import org.json.JSONObject;

/** The session hook: told when a session starts and ends and when a batch of its events is sent. */
public interface ISessionObserver {
    void onSessionStart(long timestamp, String sessionId);

    void onSessionTerminate(long timestamp, String sessionId, JSONObject eventV1);

    void onSessionBatchEvent(long timestamp, String sessionId, JSONObject batchEvent);
}
