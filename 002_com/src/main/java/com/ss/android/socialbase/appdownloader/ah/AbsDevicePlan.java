package com.ss.android.socialbase.appdownloader.ah;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.setting.DownloadSetting;

/**
 * A device plan with what its jump intent is built from: the context, the download's setting (may be null)
 * and the path to jump to. A plan is valid when some activity on the device takes its intent.
 */
public abstract class AbsDevicePlan implements IAhDevicePlan {
    protected final Context mContext;
    protected final DownloadSetting mSetting;
    protected final String mJumpPath;

    public AbsDevicePlan(Context context, DownloadSetting setting, String jumpPath) {
        this.mContext = context;
        this.mSetting = setting;
        this.mJumpPath = jumpPath;
    }

    @Override
    public boolean isValid() {
        if (mContext == null) {
            return false;
        }
        try {
            Intent intent = getJumpIntent();
            return intent != null && !mContext.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (Throwable e) {
            return false;
        }
    }
}
