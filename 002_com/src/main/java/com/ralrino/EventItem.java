package com.ralrino;

/** A plain event (a service and its extra text) sent to MonitorLogManager, for LogTaskManager to store. */
public class EventItem {
    public final String service;
    public final String extra;

    public EventItem(String service, String extra) {
        this.service = service;
        this.extra = extra;
    }
}
