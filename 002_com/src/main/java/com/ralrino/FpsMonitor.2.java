/*
 * Measures frame rate on the main Choreographer for one named scene at a time, averages readings
 * per scene and later reports them through MonitorUtils.monitorPerformance. start posts a
 * FrameRateCallback that re-posts itself each frame while monitoring is true, turns each window of
 * just over 120 ms into one fps value, and passes it to the listeners and to recordFps. stop
 * removes the callback and flushes the partial window. run, handed once to AppContext.addTask,
 * reports and drops scene entries older than two minutes. All state is static, so only one scene
 * is measured per process.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Choreographer;

import com.bytedance.framwork.core.monitor.MonitorUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FpsMonitor implements Task{

    private static final String TAG = "FpsMonitor";
    /**
     * Window length in nanoseconds, compared with Choreographer frame timestamps; 120,000,000 ns
     * is 120 ms.
     */
    private static final long WINDOW_NS = 120 * 1000 * 1000L;
    private static final long WINDOW_MS = 120L;
    /**
     * Compared with the wall-clock time of a scene's first stored reading, not its latest.
     */
    private static final long STALE_AGE_MS = 120 * 1000L;//2分钟
    private static final long ONE_SECOND_MS = 1000;

    private static volatile boolean monitoring = false;
    private static FpsListener fpsListener = null;
    private static FrameListener frameListener = null;
    private static String sceneName;
    private static FrameRateCallback frameCallback = null;
    private static boolean isRegistered = false;
    private static FpsMonitor INSTANCE = new FpsMonitor();

    public static final class FpsSample {
        public long startTime;
        public double value;
        public int frameSamples;

        public FpsSample(long startTime, double value, int frameSamples) {
            this.startTime = startTime;
            this.value = value;
            this.frameSamples = frameSamples;
        }
    }

    /**
     * Per-scene running sum: value holds the sum of window fps readings and frameSamples the
     * number of windows, so the average is value / frameSamples.
     */
    private static final Map<String, FpsSample> samples = new ConcurrentHashMap<>();

    private static void recordFps(String sceneName, double value) {
        // A window reading of 0.5 or 75 never reaches the average, and neither does any reading
        // with an empty scene name.
        if (TextUtils.isEmpty(sceneName) || value < 1 || value > 61) {
            return;
        }
        FpsSample sample = samples.get(sceneName);
        if (sample == null) {
            sample = new FpsSample(System.currentTimeMillis(), value, 1);
            samples.put(sceneName, sample);
        } else {
            sample.value += value;
            sample.frameSamples++;
        }
    }

    public interface FrameListener {
        void onFrame(String sceneName, long timestampMS);
    }

    public interface FpsListener {
        void onFps(String sceneName, double fps);
    }

    /**
     * Set frame listener.
     * @param frameListener FrameListener instance
     */
    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    /**
     * Determine whether is monitoring
     * @param sceneName Scene key
     * @return is monitoring or not
     */
    public boolean isMonitoring(String sceneName) {
        return monitoring && TextUtils.equals(sceneName, FpsMonitor.sceneName);
    }

    public void setFpsListener(FpsListener fpsListener) {
        this.fpsListener = fpsListener;
    }

    /**
     * Start monitor FPS
     * @param sceneName FPS scene key
     */
    public static void start(String sceneName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        // Starting the running scene again does nothing; a different scene first stops the current
        // one, which flushes its partial window under the old name.
        if (TextUtils.equals(sceneName, FpsMonitor.sceneName)) {
            return;
        }
        if (monitoring) {
            stop();
        }
        if (!monitoring) {
            monitoring = true;
            FpsMonitor.sceneName = sceneName;
            // The task is registered only on the first start; later stop and start cycles reuse
            // it.
            if (!isRegistered) {
                isRegistered = true;
                AppContext.addTask(INSTANCE);
            }
            startFrameCallback();
        }
    }

    /**
     * Stop FPS monitoring.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void stop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        if (monitoring) {
            monitoring = false;
            if (frameCallback != null) {
                Log.d(TAG, "removeFrameCallback: " + frameCallback);
                // sceneName is cleared only after frameCallback.stop(), so the flushed reading is
                // still stored under the scene that was running.
                Choreographer.getInstance().removeFrameCallback(frameCallback);
                frameCallback.stop();
                frameCallback = null;
            }
            sceneName = null;
        }
    }

    @Override
    public void run() {
        if (samples.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, FpsSample>> it = samples.entrySet().iterator();
        long now = System.currentTimeMillis();
        while (it.hasNext()) {
            Map.Entry<String, FpsSample> entry = it.next();
            FpsSample sample = entry.getValue();
            String sceneName = entry.getKey();
            // Readings 60, 58 and 56 give value 174 and frameSamples 3, so 58 fps is sent. A later
            // reading for the same scene starts a new entry.
            if (now - sample.startTime > STALE_AGE_MS) {
                it.remove();
                try {
                    JSONObject extraValue = new JSONObject();
                    extraValue.put("fps", sample.value / sample.frameSamples);
                    JSONObject extraStatus = new JSONObject();
                    extraStatus.put("scene", sceneName);
                    MonitorUtils.monitorPerformance(MonitorTypes.TYPE_FPS, sceneName, extraValue, extraStatus, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void startFrameCallback() {
        frameCallback = new FrameRateCallback();
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    /**
     * The FrameRate Calculator.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static class FrameRateCallback implements Choreographer.FrameCallback {

        private long mStartTime = -1;
        private int frameCount = 0;

        FrameRateCallback(){}

        @Override
        public void doFrame(long l) {
            // A start of -1 marks a fresh window; the first frame's timestamp opens it and that
            // frame counts as frame one.
            if(mStartTime == -1){
                mStartTime = l;
            }
            if (frameListener != null) {
                frameListener.onFrame(sceneName, l / 1000000L);
            }
            long offset = l - mStartTime;
            // frameCount * 1e9 / offset gives frames per second: 7 frames over 125,000,000 ns is
            // 56 fps. The frame that closes the window is not counted.
            if (offset > WINDOW_NS) {
                double fps = (double) (frameCount * 1000L * 1000L) / offset * 1000.0;
                if (fpsListener != null) {
                    fpsListener.onFps(sceneName, fps);
                }
                recordFps(sceneName, fps);
                frameCount = 0;
                mStartTime = -1;
            } else {
                frameCount++;
            }
            // A posted callback fires once, so measuring continues only by re-posting; the chain
            // ends once stop clears monitoring.
            if (monitoring) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }

        public void stop() {
            if (frameCount > 0) {
                // Uses System.nanoTime, the timebase of Choreographer frame times, so a window cut
                // short still yields a reading if it counted any frames.
                long offset = System.nanoTime() - mStartTime;
                double fps = (double) (frameCount * 1000L * 1000L) / offset * 1000.0;
                recordFps(sceneName, fps);
            }
        }
    }
}
