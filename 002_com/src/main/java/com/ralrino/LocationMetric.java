/*
 * Tracks location update requests as acquire/release pairs from intercepted ILocationManager calls
 * and writes the totals into a scene. requestLocationUpdates acquires and removeUpdates releases,
 * both under the intent info taken from the arguments. collect sums the matching events with
 * computeUsage into the location count and location time.
 */
package com.ralrino;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

public class LocationMetric extends AcquireReleaseMetric implements HookCallback {

    public LocationMetric() {
        super("location");
    }

    @Override
    public String getInterfaceName() {
        return "android.location.ILocationManager";
    }

    @Override
    public String getType() {
        return "location";
    }

    @Override
    public void collect(SceneStats s, List<ResourceEvent> es, int begin, int end) {
        Pair<Long, Long> pair = super.computeUsage(es, begin, end);
        s.setLocationCount(pair.first);
        s.setLocationTime(pair.second);
    }

    @Override
    public void onInvoke(Object receiver, Method method, Object[] args) {
        try {
            String m = method.getName();
            // Failures during argument extraction are swallowed, so that call is not recorded.
            if (TextUtils.equals(m, "requestLocationUpdates")) {
                onAcquire(InvocationArgs.extractIntentInfo(args));
            } else if (TextUtils.equals(m, "removeUpdates")) {
                onRelease(InvocationArgs.extractIntentInfo(args));
            }
        } catch (Exception e) {
        }
    }
}
