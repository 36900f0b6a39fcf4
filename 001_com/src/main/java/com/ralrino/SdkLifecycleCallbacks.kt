package com.ralrino

import android.app.Application

/**
 * The activity lifecycle callbacks the channel registers in the main process: each event goes to
 * ActivityTracker, which keeps the live activities for getTopActivity.
 */
class SdkLifecycleCallbacks : Application.ActivityLifecycleCallbacks by ActivityTracker
