/*
 * FeatureGate whose isEnabled returns false on every call, so any code that checks it treats the
 * feature as switched off.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 默认的FeatureGate 均返回关闭
 */
public class DefaultFeatureGate implements FeatureGate {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean isEnabled() {
        return false;
    }
}
