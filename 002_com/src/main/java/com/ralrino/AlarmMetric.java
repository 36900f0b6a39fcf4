/*
 * Counts alarm triggers seen on intercepted IAlarmManager calls and writes the totals into a
 * scene. onInvoke reports each qualifying "set" call through onAcquire, and collect later sums the
 * recorded events with computeTriggers into the scene's alarm count and alarm time.
 */
package com.ralrino;

import android.support.v4.util.Pair;

import java.lang.reflect.Method;
import java.util.List;

public class AlarmMetric extends TriggerMetric implements HookCallback {

    public AlarmMetric() {
        super("alarm");
    }

    @Override
    public String getType() {
        return "alarm";
    }

    @Override
    public void collect(SceneStats s, List<ResourceEvent> es, int begin, int end) {
        Pair<Long, Long> sum = super.computeTriggers(es, begin, end);
        s.setAlarmCount(sum.first);
        s.setAlarmTime(sum.second);
    }

    @Override
    public String getInterfaceName() {
        return "android.app.IAlarmManager";
    }

    @Override
    public void onInvoke(Object receiver, Method method, Object[] args) {
        try{
            if ("set".equals(method.getName())) {
                String name = InvocationArgs.extractIntentInfo(args);
                int type = (Integer) args[ArgUtils.indexOfType(args, Integer.class)];
                // Only alarm types 0 and 2 are counted. Any exception while reading the arguments
                // is swallowed below, so that call is simply not counted.
                if (type == 2 || type == 0) {
                    onAcquire(name);
                }
            }
        }catch (Exception e){
        }
    }

}
