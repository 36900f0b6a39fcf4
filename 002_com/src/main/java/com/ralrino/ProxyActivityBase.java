/*
 * Base for the empty stub activities: it calls finish() right after creation and exposes string
 * keys for intent extras.
 */
package com.ralrino;

import android.app.Activity;
import android.os.Bundle;

/**
 * 代理 Activty 基类
 */
public class ProxyActivityBase extends Activity
{
    public static final class ExtraKeys
    {
        public static final String TARGET_INTENT = "target_intent";
        public static final String TARGET_ACTIVITY_INFO = "target_activityinfo";
        public static final String STUB_ACTIVITY_INFO = "stub_activityinfo";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Because it finishes at once, a stub launched directly shows nothing.
        finish();
    }
}
