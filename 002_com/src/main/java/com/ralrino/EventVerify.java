/*
 * A worker whose doWork passes the event name given at construction to NetUtils.verifyEvent with a
 * null first argument, then reports true. It is always enabled, with a 1000 ms delay and a single
 * 1000 ms retry interval.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class EventVerify extends BaseWorker {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final String eventName;

    public EventVerify(AppEngine engine, String eventName) {
        super(engine);
        this.eventName = eventName;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public long getDelayMillis() {
        return 1000;
    }

    @Override
    public long[] getRetryIntervals() {
        return new long[]{1000};
    }

    @Override
    public boolean doWork() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "8e04a53b7afc2987128ad8c566032ae1");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        NetUtils.verifyEvent(null, eventName);
        return true;
    }

    @Override
    public String getName() {
        // The name is fixed and does not include eventName, so every instance reports the same
        // name.
        return "RangersEventVerify";
    }
}
