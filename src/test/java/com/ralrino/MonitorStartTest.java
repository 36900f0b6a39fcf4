package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: start monitoring, Monitor.getInstance().initialize(app); it times the first screen. */
@RunWith(RobolectricTestRunner.class)
public class MonitorStartTest {

    public static class TimedActivity extends Activity {
        static final int INDICATOR_ID = 0x7f0a1234;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            View indicator = new View(this);
            indicator.setId(INDICATOR_ID);
            root.addView(indicator, new FrameLayout.LayoutParams(200, 100));
            setContentView(root);
        }
    }

    static class Events extends MonitorListener {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onEvent(String scene, String event, long value) {
            seen.add(scene + "|" + event + "|" + (value >= 0));
            super.onEvent(scene, event, value);
        }
    }

    @Test
    public void firstScreenIsTimedOnlyForActivitiesWithAnIndicatorView() {
        Application app = RuntimeEnvironment.getApplication();
        Events events = new Events();
        Monitor.getInstance().setEventListener(events).initialize(app);
        FirstScreenViews.register(TimedActivity.class.getCanonicalName(), TimedActivity.INDICATOR_ID);

        Robolectric.buildActivity(TimedActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // a second activity of the same kind is timed again
        Robolectric.buildActivity(TimedActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // an activity with no indicator view registered is not timed
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        String expected = TimedActivity.class.getCanonicalName() + "|first_screen|true";
        System.out.println("first-screen events: " + events.seen);
        assertEquals(2, events.seen.size());
        assertEquals(expected, events.seen.get(0));
        assertEquals(expected, events.seen.get(1));
    }

    @Test
    public void theConfigLogLevelSwitchesTheMonitorLoggerOnAndOff() {
        MonitorContext.getInstance().setConfig(new MonitorConfigBuilder().setLogLevel(Log.INFO).build());
        assertTrue(LoggerManager.getLogger() instanceof VerboseLogger);
        assertTrue(MonitorLogger.isDebugMode());
        MonitorContext.getInstance().setConfig(new MonitorConfigBuilder().build());
        assertTrue(LoggerManager.getLogger() instanceof SilentLogger);
        assertFalse(MonitorLogger.isDebugMode());
    }
}
