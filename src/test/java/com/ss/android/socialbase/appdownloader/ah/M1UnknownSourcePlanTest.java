package com.ss.android.socialbase.appdownloader.ah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The unknown-sources plan is valid only where a security settings screen takes its jump. */
@RunWith(RobolectricTestRunner.class)
public class M1UnknownSourcePlanTest {

    @Test
    public void validOnlyWithASettingsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        M1UnknownSourcePlan plan = new M1UnknownSourcePlan(app);
        assertEquals("android.settings.SECURITY_SETTINGS", plan.getJumpIntent().getAction());
        assertFalse(plan.isValid());
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.SecuritySettings");
        IntentFilter filter = new IntentFilter("android.settings.SECURITY_SETTINGS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        assertTrue(plan.isValid());
    }
}
