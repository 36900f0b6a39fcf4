/*
 * Holds one event's name, JSON parameters and timestamp, set together by the constructor.
 */
package com.ralrino;

import org.json.JSONObject;

public class MonitorEvent {

    String name;
    JSONObject params;
    long timestamp;

    public MonitorEvent(String name, JSONObject params, long timestamp) {
        this.name = name;
        this.params = params;
        this.timestamp = timestamp;
    }
}
