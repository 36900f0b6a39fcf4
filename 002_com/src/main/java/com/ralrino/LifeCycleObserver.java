/*
 * Measures first-screen time for an activity, from its onActivityCreated callback until a
 * configured indicator view is visible with nonzero width during a global layout pass.
 * trackActivity stores the start time, attaches a layout listener to the decor view and posts a
 * timeout that removes the listener. Whichever comes first of a successful measurement, the
 * timeout or onActivityPaused detaches the listener. A measurement below the configured timeout is
 * reported to the event listener as a first-screen event. One instance holds a single listener,
 * runnable and start time, so tracking a new activity overwrites the previous references.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Activity生命周期监听，当view可见监听布局变化，以计算首屏
 */
public class LifeCycleObserver {

    private static final String TAG = "LifeCycleObserver";

    private long startTime = -1;
    /**
     * Bound to the main looper so the timeout runnable runs on the UI thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private Runnable delayedCheck;
    private String activityName;

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // 在view可见监听布局变化，以计算首屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            return;
        }
        try {
            trackActivity(activity);
        } catch (Exception e) {
        }
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityPaused(Activity activity) {
        // Zeroing startTime stops a late layout pass from reporting, because reporting requires
        // startTime > 0.
        startTime = 0;
        if (null != layoutListener) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        if (delayedCheck != null) {
            mMainHandler.removeCallbacks(delayedCheck);
            delayedCheck = null;
        }
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void trackActivity(final Activity activity) {
        if (!MonitorContext.getInstance().getEventListener().isFirstScreenEnabled()) {
            // 不统计首屏事件时，直接返回
            return;
        }
        this.startTime = System.currentTimeMillis();
        activityName = activity.getClass().getCanonicalName();
        // Only activities with an indicator view id registered in FirstScreenViews are measured.
        // Others only get startTime and activityName updated.
        final Integer viewId = FirstScreenViews.getIndicatorViewId(activityName);
        if (viewId == null) {
            return;
        }
        // A weak reference keeps the listener and the delayed runnable from holding the decor view
        // alive after the activity is gone.
        final WeakReference<View> viewRef = new WeakReference<>(activity.getWindow().getDecorView());
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null == viewRef.get()) {
                    return;
                }
                View indicatorView = viewRef.get().findViewById(viewId);
                if (indicatorView == null) {
                    return;
                }
                if (indicatorView.getVisibility() != View.VISIBLE) {
                    return;
                }

                // A width above 0 is taken to mean the view is laid out. The listener and the
                // pending timeout are removed before reporting, so the measurement happens only
                // once.
                if (indicatorView.getWidth() > 0) {
                    ViewTreeObserver viewTreeObserver = viewRef.get().getViewTreeObserver();
                    if (viewTreeObserver.isAlive() && layoutListener != null) {
                        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
                    }
                    if (delayedCheck != null) {
                        mMainHandler.removeCallbacks(delayedCheck);
                        delayedCheck = null;
                    }
                    layoutListener = null;
                    if (startTime > 0) {
                        // Example: created at 1000 ms and laid out at 1450 ms gives 450 ms. It is
                        // reported only if it is below getFirstScreenTimeout.
                        long firstPagePts = System.currentTimeMillis() - startTime;
                        startTime = 0;
                        if (firstPagePts < MonitorContext.getInstance().getEventListener().getFirstScreenTimeout()) {
                            MonitorContext.getInstance().getEventListener().onEvent(activityName, MonitorListener.EVENT_FIRST_SCREEN, firstPagePts);
                        }
                    }
                }
            }
        };
        viewRef.get().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // After the timeout the listener is detached without any report. The layoutListener and
        // delayedCheck fields stay set until onActivityPaused clears them.
        delayedCheck = new Runnable() {
            @Override
            public void run() {
                if (layoutListener != null && viewRef.get() != null) {
                    viewRef.get().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
            }
        };
        mMainHandler.postDelayed(delayedCheck, MonitorContext.getInstance().getEventListener().getFirstScreenTimeout());
    }
}
