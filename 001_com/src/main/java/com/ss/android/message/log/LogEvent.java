/*
 * Mutable log-event record; the package-private constructor limits creation to this package.
 */
package com.ss.android.message.log;

public class LogEvent {
    public long id;
    public String ext_json;
    public String category;
    public String tag;
    public String label;
    public long value;
    public long ext_value;

    LogEvent() {}
}
