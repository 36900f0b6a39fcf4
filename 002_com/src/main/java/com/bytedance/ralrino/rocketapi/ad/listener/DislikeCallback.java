/*
 * Abstract callback that keeps the Activity given at construction for getActivity. Subclasses
 * supply the handling for a selected option, cancel and refuse.
 */
package com.bytedance.ralrino.rocketapi.ad.listener;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;

public abstract class DislikeCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Activity mActivity;

    public DislikeCallback(Activity context) {
        mActivity = context;
    }

    public Activity getActivity(){
        return mActivity;
    }

    public abstract void onSelected(int position, String value);

    public abstract void onCancel();

    public abstract void onRefuse();
}
