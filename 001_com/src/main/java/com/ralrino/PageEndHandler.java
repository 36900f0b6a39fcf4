/*
 * Handles the page-end message by notifying the host that the flow finished, then sending the JSON
 * array at log.data to TaskExecutor2 as message code 6.
 */
package com.ralrino;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageEndHandler implements MessageHandler {
    private String handlerName = PAGE_END;

    @Override
    public String methodName() {
        return handlerName;
    }

    @Override
    public String handle(EventCallback host, RecordData data) {
        // This runs before parsing, so the host is notified even when the payload is malformed.
        host.onFinish();

        JSONArray logParams = null;
        try {
            JSONObject object = new JSONObject(data.json);
            // A missing "log" makes optJSONObject return null, and the NullPointerException that
            // follows is caught. In every failure case null is sent.
            logParams = object.optJSONObject("log").optJSONArray("data");
        } catch (JSONException e){
            DebugLog.logException(e);
        } catch (NullPointerException e){
            DebugLog.logException(e);
        }
        TaskExecutor2.getInstance().sendMessage(6, logParams);
        return null;
    }
}
