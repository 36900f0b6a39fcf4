package com.ralrino;

import java.util.List;
import java.util.Map;

/**
 * What the host gives the crash core at init: who the user and device are, and the common params
 * sent with every report.
 */
public interface InitParams {
    List<String> getUserTags();

    Map<String, Integer> getUserProperties();

    long getUserId();

    String getDeviceId();

    Map<String, Object> getCommonParams();

    String getSessionId();
}
