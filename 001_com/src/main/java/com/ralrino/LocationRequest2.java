package com.ralrino;

import android.os.Looper;
import android.support.annotation.Nullable;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.IThirdPartLocation;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationException;
import com.bytedance.bdlocation.client.LocationOption;

/**
 * Runs one locator at a time, preferring primary, forwards its results to callback and switches to
 * secondary on errors.
 */
public class LocationRequest2 implements BDLocationClient.Callback {
    private final BDLocationClient.Callback callback;
    private final IThirdPartLocation primary;
    private final IThirdPartLocation secondary;
    private final LocationScheduler scheduler;

    private IThirdPartLocation currentLocator;
    private boolean oneShot;
    private LocationOption option;
    private Looper looper;
    private int errorCount;

    public LocationRequest2(BDLocationClient.Callback callback, IThirdPartLocation primary,
        IThirdPartLocation secondary, LocationScheduler scheduler) {
        this.callback = callback;
        this.primary = primary;
        this.secondary = secondary;
        this.scheduler = scheduler;
    }

    public void start(LocationOption option, Looper looper) {
        // reset error flag
        oneShot = option.getInterval() == 0;
        errorCount = 0;
        this.option = option;
        this.looper = looper;

        // start locator
        currentLocator = pickLocator(primary, secondary);

        try {
            currentLocator.startLocation(this, option, looper);
        } catch (Exception e) {
            // onError runs first and may already switch to secondary before the scheduler stop is
            // queued.
            IThirdPartLocation failed = currentLocator;
            onError(new BDLocationException(e));
            // start 抛异常时停掉 scheduler
            if (currentLocator == failed) {
                scheduler.stopLocation();
            }
        }
    }

    public void stop() {
        if (currentLocator != null) {
            currentLocator.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(@Nullable BDLocation location) {
        // Success resets the count, so only consecutive errors lead to a switch.
        errorCount = 0;
        callback.onLocationChanged(location);
    }

    @Override
    public void onError(BDLocationException e) {
        errorCount++;
        // One-shot: a successful switch hides the error from callback. Continuous: the error is
        // always reported, and the third consecutive error triggers the switch.
        if (oneShot) {
            if (switchLocator(secondary)) {
                return;
            }
        } else if (errorCount > 2) {
            // continuous location errors, try switching locator
            switchLocator(secondary);
        }
        callback.onError(e);
    }

    public IThirdPartLocation pickLocator(IThirdPartLocation primary, IThirdPartLocation secondary) {
        return primary != null ? primary : secondary;
    }

    public boolean switchLocator(IThirdPartLocation switcher) {
        // Returns false once on the switcher, which also ends the recursion when a start failure
        // re-enters onError.
        if (currentLocator == switcher) {
            return false;
        }

        // stop previous locator
        currentLocator.stopLocation();
        currentLocator = switcher;

        try {
            currentLocator.startLocation(this, option, looper);
            return true;
        } catch (Exception e) {
            onError(new BDLocationException(e));
            // start 抛异常时停掉 scheduler
            scheduler.stopLocation();
            return false;
        }
    }
}
