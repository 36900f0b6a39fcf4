/*
 * Supplies user, device and session ids, attachments, and numeric and custom info;
 * CrashGlobal.init passes it into CrashConfig.
 */
package com.ralrino;

import java.util.List;
import java.util.Map;

public interface DynamicParams {
    long getUserId();

    String getDeviceId();

    String getSessionId();

    List<String> getAttachments();

    Map<String, Integer> getNumberInfo();

    Map<String, Object> getCustomInfo();
}
