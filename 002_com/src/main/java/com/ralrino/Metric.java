/*
 * Contract shared by resource metrics: lifecycle and sampling hooks, acquire/release reporting by
 * name, and per-scene aggregation through collect.
 */
package com.ralrino;

import java.util.List;

public interface Metric {

    String getType();

    void onStart();

    void onStop();

    void onSample();

    /**
     * 统计事件缓冲区中begin到end区间内与本指标相关的事件，结果写入场景
     */
    void collect(SceneStats s, List<ResourceEvent> es, int begin, int end);

    void onAcquire(String wl);

    void onRelease(String wl);

}
