package com.ralrino;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The JSON body of one report as the strategies build it, with its header and the file it was
 * read from.
 */
public class EventPayload {
    private final JSONObject json;
    private HeaderBuilder header;
    private String filePath;

    public EventPayload() {
        this(new JSONObject());
    }

    public EventPayload(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    /**
     * A game event: its summary names it, event and errorInfo say what happened.
     */
    public static EventPayload create(Context context, String summary, String event, String errorInfo) {
        EventPayload payload = createEvent(System.currentTimeMillis(), context, summary);
        payload.put("event", event);
        payload.put("error_info", errorInfo);
        return payload;
    }

    public static EventPayload createEvent(long time, Context context, String name) {
        EventPayload payload = new EventPayload();
        payload.put("event_type", "game");
        payload.put("crash_summary", name);
        payload.put("crash_time", time);
        payload.put("process_name", ParamManager.getCurProcessName(context));
        return payload;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getFilePath() {
        return filePath;
    }

    public EventPayload setFilePath(String path) {
        this.filePath = path;
        return this;
    }

    public void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            ErrorLogger.warn(e);
        }
    }

    /**
     * A field the server filters reports by.
     */
    public void putField(String key, Object value) {
        putNested(json, "filters", key, value);
    }

    /**
     * A value of the report's own, beside the host's custom data.
     */
    public void putExtra(String key, Object value) {
        putNested(json, "custom", key, value);
    }

    /**
     * The header object becomes the payload's "header", so what is set on it later shows in the
     * payload.
     */
    public void setHeader(HeaderBuilder header) {
        this.header = header;
        put("header", header == null ? null : header.getHeaderJson());
    }

    public HeaderBuilder getHeader() {
        return header;
    }

    public static void putNested(JSONObject json, String section, String key, Object value) {
        try {
            JSONObject inner = json.optJSONObject(section);
            if (inner == null) {
                inner = new JSONObject();
                json.put(section, inner);
            }
            inner.put(key, value);
        } catch (JSONException e) {
            ErrorLogger.warn(e);
        }
    }

    public static void putCustomFields(JSONObject target, Map<? extends String, ? extends String> fields) {
        for (Map.Entry<? extends String, ? extends String> e : fields.entrySet()) {
            try {
                target.put(e.getKey(), e.getValue());
            } catch (JSONException ex) {
                ErrorLogger.warn(ex);
            }
        }
    }

    public static void putStorage(JSONObject json, JSONObject storage) {
        try {
            json.put("storage", storage);
        } catch (JSONException e) {
            ErrorLogger.warn(e);
        }
    }
}
