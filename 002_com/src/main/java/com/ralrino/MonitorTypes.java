/*
 * Groups the string keys that name monitoring categories; FpsMonitor.run passes TYPE_FPS to
 * MonitorUtils.monitorPerformance.
 */
package com.ralrino;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention keeps the annotation out of class files, while its fields remain public static
 * final string constants.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MonitorTypes {

    String TYPE_TIMER = "timer";
    String TYPE_COUNT = "count";
    String TYPE_DEBUG_REAL = "debug_real";

    String TYPE_DISK = "disk";
    String TYPE_MEMORY = "memory";
    String TYPE_CPU = "cpu";
    String TYPE_FPS = "fps";
    String TYPE_TRAFFIC = "traffic";
    String START = "start";
    String TYPE_PAGE_LOAD = "page_load";
    String TYPE_IMAGE_MONITOR = "image_monitor";
    String TYPE_API_ALL = "api_all";
    String TYPE_API_ERROR = "api_error";
    String TYPE_COMMON_LOG = "common_log";
    String TYPE_SERVICE_MONITOR = "service_monitor";
    String TYPE_PERFORMANCE_MONITOR = "performance_monitor";
    String TYPE_UI_ACTION = "ui_action";


}
