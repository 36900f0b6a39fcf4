/*
 * Contract for a device-specific plan: whether it applies, and which Intent to launch.
 */
package com.ss.android.socialbase.appdownloader.ah;

import android.content.Intent;

public interface IAhDevicePlan {
    public boolean isValid();
    public Intent getJumpIntent();
}
