package com.ralrino;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Holds the consumer that answers the server's file collect requests (the ALog files).
 */
public class CloudCollectManager {
    private static volatile FileCollectConsumer callbackHandler;

    public static void setCallbackHandler(FileCollectConsumer handler) {
        callbackHandler = handler;
    }

    public static FileCollectConsumer getCallbackHandler() {
        return callbackHandler;
    }

    /** The files the registered consumer finds for [start, end] (seconds); empty without one. */
    public static List<String> collect(long start, long end, JSONObject params) {
        FileCollectConsumer handler = callbackHandler;
        if (handler == null) {
            return Collections.emptyList();
        }
        List<String> files = handler.query(start, end, params == null ? new JSONObject() : params);
        return files == null ? Collections.<String>emptyList() : files;
    }
}
