/*
 * Tracks wake locks as acquire/release pairs from intercepted IPowerManager calls and writes the
 * totals into a scene. acquireWakeLock reports through onAcquire and releaseWakeLock through
 * onRelease. collect sums the matching events with computeUsage into the power count and power
 * time.
 */
package com.ralrino;

import android.support.v4.util.Pair;

import java.lang.reflect.Method;
import java.util.List;

public class PowerMetric extends AcquireReleaseMetric implements HookCallback {

    public PowerMetric() {
        super("power");
    }

    @Override
    public String getType() {
        return "power";
    }

    @Override
    public void collect(SceneStats s, List<ResourceEvent> es, int begin, int end) {
        Pair<Long, Long> pair = super.computeUsage(es, begin, end);
        s.setPowerCount(pair.first);
        s.setPowerTime(pair.second);
    }

    @Override
    public String getInterfaceName() {
        return "android.os.IPowerManager";
    }

    @Override
    public void onInvoke(Object receiver, Method method, Object[] args) {
        try{
            String methodName = method.getName();
            if ("acquireWakeLock".equals(methodName)) {
                // All wake locks share the empty name, so they are not told apart by name.
                onAcquire("");
            } else if ("releaseWakeLock".equals(methodName)) {
                onRelease("");
            }
        }catch (Exception e){
        }
    }

}
