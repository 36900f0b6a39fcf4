package com.ralrino;

import org.json.JSONObject;

/**
 * One piece of the device header AppLog sends with its register and event requests: collect adds
 * its keys to the header and says whether it succeeded.
 */
public abstract class BaseCollector {
    /** Whether the header is incomplete without this piece. */
    public final boolean required;
    /** Whether the piece is read again for each header or kept from the first read. */
    public final boolean everyTime;

    public BaseCollector(boolean required, boolean everyTime) {
        this.required = required;
        this.everyTime = everyTime;
    }

    public abstract boolean collect(JSONObject header) throws Throwable;
}
