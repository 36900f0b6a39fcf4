// Stand-in for the APM service interface com.bytedance.services.apm.api.IApmAgent (vendor library, not
// served): only the two calls BridgeMonitor makes. An implementation is looked up through ServiceLocator;
// none is registered in this build, so BridgeMonitor's reports are skipped as its code allows.
package com.bytedance.services.apm.api;

import org.json.JSONObject;

public interface IApmAgent {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog);

    void monitorLog(String logType, JSONObject logExtr);
}
