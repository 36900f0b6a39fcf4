/*
 * Plain mutable holder for one configuration record: the constructor sets every field once, and
 * code may then read or reassign the fields directly, since nothing here checks their values.
 */
package com.ralrino;

import java.util.Map;

public class ConfigEntry {

    public int pageIndex;
    Map<String, Integer> attributes;
    public int retryCount;
    public int timeoutMs;
    public int flags;
    public int level;

    public final static String lifecycleEvent = "onCreate";

    public ConfigEntry(int pageIndex, Map<String, Integer> attributes,
                       int retryCount, int timeoutMs, int flags, int level) {
        this.pageIndex = pageIndex;
        // The caller's map is stored by reference, so later changes the caller makes to that map
        // show through attributes.
        this.attributes = attributes;
        this.retryCount = retryCount;
        this.timeoutMs = timeoutMs;
        this.flags = flags;
        this.level = level;
    }
}
