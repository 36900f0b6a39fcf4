/*
 * Handles the dialog-size message by passing the record's integer "w" and "h" JSON fields to the
 * host's onProgress, logging any parse failure instead of throwing.
 */
package com.ralrino;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogSizeHandler implements MessageHandler {
    private String handlerName = DIALOG_SIZE;

    @Override
    public String methodName() {
        return handlerName;
    }

    @Override
    public String handle(EventCallback host, RecordData data) {
        try {
            JSONObject object = new JSONObject(data.json);
            // getInt throws if either key is missing or not numeric, so onProgress is skipped
            // rather than called with defaults.
            host.onProgress(object.getInt("w"), object.getInt("h"));
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
        return null;
    }
}
