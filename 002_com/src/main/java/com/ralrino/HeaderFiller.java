package com.ralrino;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Set;

/**
 * Copies a header into a payload, leaving out the keys the host asked to keep out of reports.
 */
public final class HeaderFiller {
    private HeaderFiller() {
    }

    public static void fill(EventPayload payload, HeaderBuilder header, Set<String> filter) {
        if (payload != null) {
            fill(payload.getJson(), header, filter);
        }
    }

    /**
     * A null header only applies the filter to the header already in json.
     */
    public static void fill(JSONObject json, HeaderBuilder header, Set<String> filter) {
        if (json == null) {
            return;
        }
        try {
            JSONObject target = json.optJSONObject("header");
            if (header != null && target != header.getHeaderJson()) {
                if (target == null) {
                    target = new JSONObject();
                    json.put("header", target);
                }
                JSONObject source = header.getHeaderJson();
                for (Iterator<String> it = source.keys(); it.hasNext(); ) {
                    String key = it.next();
                    target.put(key, source.get(key));
                }
            }
            if (target != null && filter != null) {
                for (String key : filter) {
                    target.remove(key);
                }
            }
        } catch (Throwable t) {
            ErrorLogger.warn(t);
        }
    }
}
