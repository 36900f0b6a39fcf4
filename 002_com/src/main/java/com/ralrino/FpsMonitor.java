/*
 * Measures frame rate per named scene and aggregates it for periodic reporting. Each start() takes
 * one sample of just over 200 ms. On API 16 and newer it counts Choreographer frame callbacks. On
 * older devices it counts redraws of a 1x1 overlay view that is invalidated every 10 ms. Each
 * sample goes to the optional callback and into the static per-scene map fpsStats. The static
 * reporter averages a scene's samples and sends the result to MonitorUtils once the scene's first
 * sample is at least 120 seconds old.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.framwork.core.monitor.MonitorUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FpsMonitor {

    private String sceneName;
    private FpsCallback callback;

    private FrameListener frameListener = null;

    private FpsView fpsView = null;
    private WindowManager windowManager = null;

    private Choreographer.FrameCallback frameCallback;

    /**
     * Checked by the redraw loop and the frame callback from other threads, so it is volatile.
     */
    private volatile boolean running = false;

    private static final Long minDurationMs = 200L;
    /**
     * 200 ms expressed in nanoseconds (200,000,000) to match Choreographer frame timestamps.
     */
    private static final Long minDurationNs = minDurationMs * 1000L * 1000L;

    private static final long frameDelayMs = 10;
    private static final Long msPerSecond = 1000L;

    /**
     * Age in seconds a scene's first sample must reach before its average is reported.
     */
    private static int reportIntervalSeconds = 120;

    public interface FrameListener {

        void onFrame(long timeMillis);
    }

    public interface FpsCallback {

        void onFps(double fps);
    }

    /**
     * The overlay view and window manager are only created below API 16, where start() uses the
     * view-based path.
     */
    public FpsMonitor(Context context, final String sceneName) {
        this.sceneName = sceneName;

        //create a fps view
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            fpsView = new FpsView(context);
        }
    }

    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void setCallback(FpsCallback callback) {
        this.callback = callback;
    }

    /**
     * On the view path, removing the window ends the redraw loop and the counters are reset for
     * the next sample; removal failures, such as the view not being attached, are ignored.
     */
    public synchronized void stop() {

        if (running) {
            running = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    windowManager.removeView(fpsView);
                    fpsView.mStartTime = -1;
                    fpsView.frameCount = 0;
                } catch (Exception e) {
                    //ignored
                }
            } else {
                if (frameCallback != null) {
                    Choreographer.getInstance().removeFrameCallback(frameCallback);
                }
            }
        }
    }

    /**
     * Does nothing if a sample is already in progress.
     */
    public void start() {

        if (!running) {
            running = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                startViewMonitor();
            } else {
                startChoreographerMonitor();
            }
        }
    }

    /**
     * mStartTime of -1 makes the next onDraw restart timing and reset the frame count.
     */
    private void startViewMonitor() {

        fpsView.mStartTime = -1;

        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST, 0, PixelFormat.TRANSLUCENT);
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // One pixel is enough to get draw passes without covering visible content.
        wmParams.height = 1;
        wmParams.width = 1;

        //remove the previous one
        try {
            // Detaches any window left from an earlier run so addView does not add the same view
            // twice.
            windowManager.removeView(fpsView);
        } catch (Exception e) {
            //ignored
        }
        windowManager.addView(this.fpsView, wmParams);
        // Re-posts itself every 10 ms, so onDraw runs roughly once per frame until running turns
        // false.
        fpsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //keep redrawing only while monitoring is running
                if (running) {
                    fpsView.invalidate();
                    fpsView.postDelayed(this, frameDelayMs);
                }
            }
        }, frameDelayMs);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startChoreographerMonitor() {

        frameCallback = new Choreographer.FrameCallback() {

            private long mStartTime = -1;
            private int frameCount = 0;

            @Override
            public void doFrame(long frameTimeNanos) {
                // The first frame only fixes the start time; its duration is 0 and it is counted
                // in the else branch.
                if (mStartTime == -1) {
                    mStartTime = frameTimeNanos;
                }

                if (frameListener != null) {
                    // Nanoseconds are converted to milliseconds, matching the millisecond times
                    // the view path passes.
                    frameListener.onFrame(frameTimeNanos/1000000);
                }

                long duration = frameTimeNanos - mStartTime;
                if (duration > minDurationNs) {
                    //calc fps
                    double fps = ((double) (frameCount * 1000L * 1000L) / (duration)) * msPerSecond;
                    if(callback != null){
                        callback.onFps(fps);
                    }
                    recordFps(sceneName, (float) fps);

                    // Ends the sample; the callback is not re-posted, so no further frames arrive
                    // until start() is called again.
                    running = false;
                } else {
                    frameCount++;
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        };
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    /**
     * Folds one fps sample into the scene's running sum and count, with the work posted to
     * TaskScheduler.
     */
    private static void recordFps(final String scene, final float value) {
        TaskScheduler.getInstance().post2(new Runnable() {
            @Override
            public void run() {
                // Despite the name, this is in seconds, matching reportIntervalSeconds.
                long currentMill = System.currentTimeMillis() / 1000;
                FpsSample s = fpsStats.get(scene);
                // The timestamp is set only when a scene's entry is created, so the 120-second
                // window counts from its first sample.
                if (s == null) {
                    s = new FpsSample(1, value, currentMill);
                } else {
                    // value holds a sum of fps readings; the reporter divides it by count.
                    s.value += value;
                    s.count += 1;
                }
                fpsStats.put(scene, s);

                if (MonitorUtils.isDebugMode()) {
                    MonitorLog.logInfo(MonitorLog.TAG_PERF, "fps: " + scene + " , value: " + value);
                }
            }
        });
    }

    /**
     * One scene's accumulated samples: number of samples, sum of fps values and creation time in
     * seconds.
     */
    public static class FpsSample {
        public int count;
        public float value;
        public long timestamp;

        public FpsSample(int count, float value, long timestamp) {
            this.count = count;
            this.value = value;
            this.timestamp = timestamp;
        }
    }

    /**
     * Runs on each TaskScheduler tick and reports only scenes whose window has elapsed, leaving
     * newer scenes to keep accumulating.
     */
    private static TaskScheduler.TickListener reporter = new TaskScheduler.TickListener() {
        @Override
        public void onTick() {

            if (!fpsStats.isEmpty()) {
                long currentMill = System.currentTimeMillis() / 1000;
                Iterator<Map.Entry<String, FpsSample>> iterator = fpsStats.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, FpsSample> entry = iterator.next();
                    String key = entry.getKey();
                    FpsSample fs = entry.getValue();
                    if ((currentMill - fs.timestamp) >= reportIntervalSeconds) {
                        // Removing through the iterator avoids concurrent modification, and the
                        // scene's next sample starts a new window.
                        iterator.remove();
                        float fps = fs.value / fs.count;

                        if (MonitorUtils.isDebugMode()) {
                            MonitorLog.logInfo(MonitorLog.TAG_PERF, "聚合 fps: " + key + " , value: " + fps);
                        }

                        // Caps the average at 60; for example samples 58, 62 and 70 average 63.3
                        // and are reported as 60.
                        if (fps > 60) {
                            fps = 60;
                        }

                        // JSON or reporting failures are dropped, and the entry is already
                        // removed, so that scene's data is lost.
                        try {
                            JSONObject values = new JSONObject();
                            values.put("fps", fps);
                            JSONObject category = new JSONObject();
                            category.put("scene", key);
                            MonitorUtils.monitorPerformance("fps", key, values, category, null);
                        } catch (Exception e) {
                            //ignored
                        }
                    }
                }
            }
        }
    };

    // ------ fps 监控
    private static HashMap<String, FpsSample> fpsStats;
    static {
        // Runs once when the class loads, so the reporter is registered once however many monitors
        // exist.
        TaskScheduler.getInstance().addListener(reporter);
        fpsStats = new HashMap<>();
    }

    /**
     * FPS扫描View
     */
    public class FpsView extends View
    {
        private long mStartTime = -1;
        //计数
        private int frameCount = 0;

        public FpsView(Context context)
        {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            // Start of a sample: times are taken from elapsedRealtime in milliseconds.
            if (mStartTime == -1) {
                mStartTime = SystemClock.elapsedRealtime();
                frameCount = 0;
            }

            if (frameListener != null) {
                frameListener.onFrame(SystemClock.elapsedRealtime());
            }

            long duration = SystemClock.elapsedRealtime() - mStartTime;
            // A sample ends on the first draw after 200 ms; for example 13 frames over 210 ms
            // gives about 61.9 fps.
            if (duration > minDurationMs) {

                //calc fps
                double fps = ((double) frameCount / (duration)) * msPerSecond;
                if (callback != null) {
                    callback.onFps(fps);
                }

                recordFps(sceneName, (float) fps);

                // stop() removes the overlay and resets mStartTime, so a later start() begins a
                // new sample.
                stop();
            }

            frameCount++;
        }
    }
}
