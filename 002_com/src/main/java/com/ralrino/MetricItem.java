package com.ralrino;

/** A timing, counter or value sent to MonitorLogManager, waiting for LogTaskManager to store it. */
public class MetricItem {
    public final String service;
    public final String category;
    public final String name;
    public final float value;
    public final boolean front;

    public MetricItem(String service, String category, String name, float value, boolean front) {
        this.service = service;
        this.category = category;
        this.name = name;
        this.value = value;
        this.front = front;
    }
}
