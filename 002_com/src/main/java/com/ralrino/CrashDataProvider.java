package com.ralrino;

import java.util.Map;

/**
 * Supplies extra key/value data that is attached to a report of the given type.
 */
public interface CrashDataProvider {
    Map<String, String> collectInfo(CrashType type);
}
