/*
 * Turns accelerometer events into shake callbacks. onSensorChanged accepts at most one event per
 * 100 ms, reduces each accepted event to a smoothed change in acceleration magnitude, and pushes
 * that value with its time into the SampleWindow ring buffer. When the newest value crosses the
 * threshold, isShaking scans the buffer for alternating peaks. A match clears the buffer, starts a
 * 1500 ms cooldown and calls the listener. onSensorChanged and isShaking first defer to
 * PatchProxy.proxy when it reports support.
 */
package com.ralrino;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ShakeDetector implements SensorEventListener {
  public static ChangeQuickRedirect changeQuickRedirect;

  private static final float SHAKE_THRESHOLD = 2.0f;
  private static final int MIN_SAMPLE_GAP_MS = 100;
  private static final int MAX_PEAK_GAP_MS = 500;
  private static final int MAX_WINDOW_SPAN_MS = 800;
  private static final int MAX_SHAKE_SPAN_MS = 1000;
  private static final int MIN_PEAKS = 3;
  private static final int COOLDOWN_MS = 1500;

  SensorManager sensorManager;
  Sensor accelerometer;

  private ShakeListener listener;

  private long lastSampleTime;
  private long lastShakeTime;
  private float currentMagnitude;
  private float lastMagnitude;
  private float filteredAccel;

  static final boolean DEBUG = false;
  SampleWindow window;

  public ShakeDetector(Context context, ShakeListener listener) {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, "67879799a505b810516b05661290192a").isSupported) {
      return;
    }
    if (event.sensor == null)
      return;
    if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
      return;
    }
    final long now = System.currentTimeMillis();
    // During the cooldown, events are dropped before sampling, so they are neither logged nor
    // stored.
    if (now - lastShakeTime < COOLDOWN_MS) {
      return;
    }
    long gap = now - lastSampleTime;
    if (gap > MIN_SAMPLE_GAP_MS) {
      lastSampleTime = now;
      final float x = event.values[0];
      final float y = event.values[1];
      final float z = event.values[2];
      lastMagnitude = currentMagnitude;
      currentMagnitude = (float)Math.sqrt(x * x + y * y + z * z);
      float delta = currentMagnitude - lastMagnitude;
      // Leaky sum of magnitude changes: steady gravity gives delta 0, and the value then decays by
      // 10% per sample. Example: magnitude 9.8 then 13.8 gives delta 4 and filteredAccel 4, above
      // the 2.0 threshold; a drop back to 9.8 gives 4*0.9-4 = -0.4.
      filteredAccel = filteredAccel * 0.9f + delta;
      Logger.d("Shaker", gap + " " + filteredAccel + " " + x + " " + y + " " + z);
      window.push(filteredAccel, now);
      if (Math.abs(filteredAccel) > SHAKE_THRESHOLD) {
        if (window.isShaking(now)) {
          // Clearing zeroes every timestamp, so another shake needs a fully refilled window.
          window.clear();
          lastShakeTime = now;
          if (listener != null) {
            listener.onShake();
          }
        }
      }
    }
  }

  public interface ShakeListener {
    void onShake();
  }

  public static class SampleWindow {
    public static ChangeQuickRedirect changeQuickRedirect;

    final float[] values;
    final long[] timestamps;

    int mIndex;
    int mSize;

    SampleWindow(int size) {
      mSize = size;
      values = new float[mSize];
      timestamps = new long[mSize];
      mIndex = 0;
    }

    void clear() {
      mIndex = 0;
      for (int i = 0; i < mSize; ++i) {
        timestamps[i] = 0;
      }
    }

    void push(float value, long timestamp) {
      values[mIndex] = value;
      timestamps[mIndex] = timestamp;
      // mIndex always names the next slot to overwrite, which is the oldest sample once the buffer
      // has wrapped.
      mIndex = (mIndex + 1) % mSize;
    }

    boolean isShaking(final long now) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(now)}, this, changeQuickRedirect, false,
          "059645bbc22d5e9d4e0fb00b1a92c91c");
      if (result.isSupported) {
        return (Boolean) result.result;
      }
      int idx = mIndex;
      int peaks = 0;
      int lastSignum = +1;
      long startTimestamp = 0;
      long lastPeakTimestamp = 0;
      // Walk the ring buffer backwards from the newest sample
      for (int i = 0; i < mSize; ++i) {
        idx -= 1;
        if (idx < 0) {
          idx = mSize - 1;
        }
        final long timestamp = timestamps[idx];
        // An unfilled or cleared slot ends the scan, so a shake needs mSize samples since the last
        // clear.
        if (timestamp <= 0) {
          return false;
        }
        if (now - timestamp > MAX_SHAKE_SPAN_MS) {
          return false;
        }
        // startTimestamp holds the most recently counted peak in backward order, so no sample may
        // be more than 800 ms older than it. lastPeakTimestamp limits the gap behind the last
        // above-threshold sample to 500 ms. These checks also end the scan on quiet samples.
        if (startTimestamp > 0 && (startTimestamp - timestamp) > MAX_WINDOW_SPAN_MS) {
          return false;
        }
        if (lastPeakTimestamp > 0 && (lastPeakTimestamp - timestamp) > MAX_PEAK_GAP_MS) {
          return false;
        }
        final float v = values[idx];
        float absV = Math.abs(v);
        if (absV < SHAKE_THRESHOLD) {
          continue;
        }
        // Count a peak only when the direction flips
        final int signum = (v > 0) ? +1 : -1;
        // Example, newest first: +2.5, -2.4, +3.0, each 100 ms apart, count peaks 1, 2 and 3 and
        // return true; +2.5 followed by +3.0 counts only one peak, as the sign is unchanged.
        if (peaks == 0 || signum != lastSignum) {
          lastSignum = signum;
          peaks += 1;
          startTimestamp = timestamp;
        }
        lastPeakTimestamp = timestamp;
        if (peaks >= MIN_PEAKS) {
          return true;
        }
      }
      return false;
    }
  }
}
