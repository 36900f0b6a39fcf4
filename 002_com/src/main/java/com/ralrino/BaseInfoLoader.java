package com.ralrino;

import org.json.JSONObject;

/**
 * Loads one piece of app info into AppLog's device header; load says whether it succeeded.
 */
public abstract class BaseInfoLoader {
    /** Whether the header is incomplete without this piece. */
    public final boolean required;
    /** Whether the piece is read again for each header or kept from the first read. */
    public final boolean everyTime;

    public BaseInfoLoader(boolean required, boolean everyTime) {
        this.required = required;
        this.everyTime = everyTime;
    }

    public abstract boolean load(JSONObject info) throws Exception;
}
