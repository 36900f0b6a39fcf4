/*
 * Holds one flag saying whether real-name verification passed. It is false until setVerify is
 * called, and @Keep stops shrinking tools from stripping or renaming it.
 */
package com.bytedance.ralrino.rocketapi.account;

import android.support.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

@Keep
public class RealVerifyInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean isVerify;

    public boolean isVerify() {
        return isVerify;
    }

    public void setVerify(boolean verify) {
        isVerify = verify;
    }
}
