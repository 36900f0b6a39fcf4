/*
 * Records timestamped download steps per access key, but only while debug mode is on, and hands
 * out snapshot copies of them. Both methods lock the shared map, so an append and a read never
 * interleave.
 */
package com.bytedance.ies.geckoclient.debug;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAnalyze {

    private static final Map<String, List<Pair<Long, String>>> sChannelDownStep = new HashMap<>();

    /**
     * Each call joins all of its step strings into one entry stamped with the current time, so
     * append(k, "a", "b") adds (now, "ab") to the list for k.
     */
    public static void append(String accessKey, String... step) {
        if (!Debug.isDebug()) {
            return;
        }
        synchronized (sChannelDownStep) {
            List<Pair<Long, String>> channelDownStep = sChannelDownStep.get(accessKey);
            if (channelDownStep == null) {
                channelDownStep = new ArrayList<>();
                sChannelDownStep.put(accessKey, channelDownStep);
            }
            StringBuilder sb = new StringBuilder();
            for (String s : step) {
                sb.append(s);
            }
            channelDownStep.add(new Pair<>(System.currentTimeMillis(), sb.toString()));
        }
    }

    /**
     * Copies each list as well as the map, so callers can iterate while appends continue. Outside
     * debug mode an empty map comes back.
     */
    public static Map<String, List<Pair<Long, String>>> getDownStep() {
        if (!Debug.isDebug()) {
            return new HashMap<>();
        }
        Map<String, List<Pair<Long, String>>> downStepCopy;
        synchronized (sChannelDownStep) {
            downStepCopy = new HashMap<>();
            for (Map.Entry<String, List<Pair<Long, String>>> entry : sChannelDownStep.entrySet()) {
                downStepCopy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
        return downStepCopy;
    }
}
