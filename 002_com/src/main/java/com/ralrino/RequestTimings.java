/*
 * Holds per-request timing values in public mutable fields and two name-keyed maps, and computes
 * nothing itself.
 */
package com.ralrino;

import java.util.HashMap;
import java.util.Map;

public class RequestTimings {
    /**
     * Both maps start empty, and storing a value under an existing key replaces the earlier one.
     */
    public Map<String, Long> stageDurations = new HashMap<>();
    public Map<String, Long> stageStarts = new HashMap<>();
    public long appLevelRequestStart; // Start time of the application-level request
    public long beforeAllInterceptors; // Start of the interceptor chain
    public long phaseKStart;
    public long phaseLStart;
    public long phaseMStart;
    public long phaseNStart;
    public long phaseOStart;
    public long phasePStart;
    public long phaseQStart;
    public long phaseREnd;
    public long phaseSEnd;
    public long phaseTEnd;
    public long phaseUEnd;
    public long phaseVEnd;

    public RequestTimings() {
    }

    /**
     * Sets only these two fields, so every phase field stays 0 until assigned.
     */
    public RequestTimings(long appLevelRequestStart, long beforeAllInterceptors) {
        this.appLevelRequestStart = appLevelRequestStart;
        this.beforeAllInterceptors = beforeAllInterceptors;

    }

}
