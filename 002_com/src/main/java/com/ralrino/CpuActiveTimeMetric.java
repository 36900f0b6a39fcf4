/*
 * Measures CPU activity in two ways. computeValue converts the process CPU tick count into
 * milliseconds for sampling. computeActiveTime walks a scene window's events of this metric's type
 * and splits time into active spans and the waits between them: begin events open a span, end
 * events close it, and a change of event name closes any open span and resets the wait tracking.
 * collect writes the wait total and the active total into the scene.
 */
package com.ralrino;

import android.support.v4.util.Pair;
import android.system.OsConstants;
import android.text.TextUtils;

import com.bytedance.common.utility.reflect.Reflect;

import java.util.List;

public class CpuActiveTimeMetric extends SampledMetric {

    public CpuActiveTimeMetric() {
        super("cpu_active_time");
    }


    @Override
    protected long computeValue() {
        long clockTicks = SystemStats.getCpuTicks();
        if (clockTicks <= 0) {
            return 0;
        }
        // Milliseconds per tick come from integer division. With the fallback rate of 100 ticks
        // per second the factor is 10, so 250 ticks become 2500 ms.
        long factor = 1000 / getClockTicks();
        return clockTicks * factor;
    }

    @Override
    public String getType() {
        return "cpu_active_time";
    }

    @Override
    public void collect(SceneStats s, List<ResourceEvent> es, int begin, int end) {
        Pair<Long, Long> sum = computeActiveTime(s, es, begin, end);
        s.setCpuWaitTime(sum.first);
        s.setCpuActiveTime(sum.second);
    }

    /**
     * Returns (wait, active) over the indexes begin to end inclusive. Example for one name: begin
     * at 100 and end at 150 add 50 active and set wait to 150; begin at 180 adds 30 wait; end at
     * 200 adds 20 active. The result is (30, 70).
     */
    public Pair<Long, Long> computeActiveTime(SceneStats s, List<ResourceEvent> es, int begin, int end) {
        long wait = 0;
        long ss = 0;
        long se = 0;
        long acc = 0;
        long tss = 0;
        long ts = 0;
        String method = null;
        int lastActiveEvent = 0;
        int methodCount = 1;

        for (int i = begin; i <= end; i++) {
            ResourceEvent e = es.get(i);
            if (!TextUtils.equals(type, e.type)) {
                continue;
            }
            long v = e.getValue();
            // Events with negative values are skipped entirely and do not affect span state.
            if (v < 0) {
                continue;
            }
            String currentMethod = e.getName();
            // A name change ends the previous name's run. An open span is closed at the timestamp
            // of the last begin event seen, and waits do not carry over to the new name.
            if (method != null && !TextUtils.equals(method, currentMethod)) {
                if (tss > 0) {
                    ts += es.get(lastActiveEvent).getValue() - tss;
                }
                // reset时间
                tss = 0;
                se = 0;
                wait = 0;
                methodCount++;
            }
            method = currentMethod;
            if (e.isBegin()) {
                // Repeated begins while a span is already open keep the first start time and only
                // move lastActiveEvent forward.
                if (tss == 0) {
                    // 连续状态，当前为第一次活跃状态
                    tss = e.getValue();
                    if (wait > 0 && tss - wait > 0) {
                        acc += tss - wait;
                        wait = 0;
                    }
                }
                lastActiveEvent = i;
            } else if (e.isEnd()) {
                // An end counts only while a span is open. If its timestamp is not after the
                // start, se stays set and the span remains open, so later ends are ignored until a
                // name change or the final close.
                if (tss > 0 && se == 0) {
                    se = e.getValue();
                    if (se - tss > 0) {
                        ts += se - tss;
                        // 记录数据后清零，以便下次事件
                        tss = 0;
                        se = 0;
                    }
                    wait = e.getValue();
                }
            }
        }
        // 结束时仍处于活跃状态，计到最后一次活跃事件为止
        if (tss > 0) {
            ts += es.get(lastActiveEvent).getValue() - tss;
        }
        return new Pair<>(acc, ts);
    }

    /**
     * Cached once per process; 0 means the rate has not been resolved yet.
     */
    private static long clockTicks = 0;

    private long getClockTicks() {
        if (clockTicks > 0) {
            return clockTicks;
        }
        try {
            // Reads sysconf(_SC_CLK_TCK) through Libcore.os by reflection. On any failure, or on a
            // non-positive result, the rate falls back to 100.
            Object os = Reflect.on("libcore.io.Libcore").exactField("os", Class.forName("libcore.io.Os")).get(null);
            Reflect reflect = Reflect.on(os);
            clockTicks = (Long) reflect.call("sysconf", new Class[]{int.class}, OsConstants._SC_CLK_TCK).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clockTicks <= 0) {
            clockTicks = 100;
        }
        return clockTicks;
    }
}
