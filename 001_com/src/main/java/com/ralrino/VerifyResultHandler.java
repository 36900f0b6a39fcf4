/*
 * Handles the verify-result message by reading result, mode, type, token and mobile from the
 * record's JSON and reporting them through host.onEvent.
 */
package com.ralrino;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResultHandler implements MessageHandler {
    private String handlerName = VERIFY_RESULT;


    @Override
    public String methodName() {
        return handlerName;
    }

    @Override
    public String handle(EventCallback host, RecordData data) {
        int result = 0;
        String mode = null;
        String type = null;
        String token = null;
        String mobile = null;
        try {

            // The opt getters fill missing keys with 0 or an empty string. Only unparseable JSON
            // throws, leaving result at 0 and the strings null.
            JSONObject obj = new JSONObject(data.json);
            result = obj.optInt("result");
            mode = obj.optString("mode");
            type = obj.optString("type");
            token = obj.optString("token");
            mobile = obj.optString("mobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Reached on every path, so onEvent runs even after a parse failure.
        host.onEvent(result, mode, type, token, mobile);
        return null;
    }
}
