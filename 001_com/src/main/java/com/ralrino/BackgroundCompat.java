/*
 * Sets a view's background drawable using whichever platform call the running SDK level offers.
 * The static entry point checks for null, picks an implementation on its first call, caches it in
 * a static field and then delegates to it. Every method first asks the Robust PatchProxy whether a
 * patch handles the call, and runs its own body only when isSupported is false.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BackgroundCompat {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until the first setViewBackground call with a non-null view; after that the same
     * instance serves every call.
     */
    private static BackgroundCompat.DefaultBackgroundImpl backgroundImpl = null;

    public BackgroundCompat() {
    }

    public static void setViewBackground(View view, Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, drawable}, (Object)null, changeQuickRedirect, true, 1015);
        if (!result.isSupported) {
            // A null view returns before the implementation is created, so nothing is cached for
            // it.
            if (view == null) {
                return;
            }

            if (backgroundImpl == null) {
                // Example: on SDK 16 or later Api16BackgroundImpl is used and calls
                // View.setBackground; below 16 the default calls setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    backgroundImpl = new BackgroundCompat.Api16BackgroundImpl();
                } else {
                    backgroundImpl = new BackgroundCompat.DefaultBackgroundImpl();
                }
            }

            backgroundImpl.setBackground(view, drawable);
        }
    }

    public static class DefaultBackgroundImpl {
        public static ChangeQuickRedirect changeQuickRedirect;
        private DefaultBackgroundImpl() {
        }

        public void setBackground(View view, Drawable drawable) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{view, drawable}, this, changeQuickRedirect, false, 1016);
            if (!result.isSupported) {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    @TargetApi(16)
    public static class Api16BackgroundImpl extends BackgroundCompat.DefaultBackgroundImpl {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Api16BackgroundImpl() {
        }

        @Override
        public void setBackground(View view, Drawable drawable) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{view, drawable}, this, changeQuickRedirect, false, 1017);
            if (!result.isSupported) {
                view.setBackground(drawable);
            }
        }
    }
}
