/*
 * Routes overscroll settings and one-shot location requests through an implementation chosen by
 * platform level, so callers make no version checks of their own. The static initializer stores
 * one delegate in impl when the class loads, and each static wrapper forwards to it. CompatBase
 * makes every call a no-op, while CompatApi11 passes each call straight to the matching ListView,
 * View or LocationManager method. Every method, static or instance, first asks PatchProxy whether
 * a patch handles the call through changeQuickRedirect, and runs its own body only when
 * isSupported is false.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CompatUtils {
    /**
     * Hook that PatchProxy checks for the static wrappers; while it leaves isSupported false, the
     * wrappers run their normal bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Delegate shared by all static wrappers, set once by the static initializer before any
     * wrapper can run.
     */
    static CompatBase impl;

    /**
     * Fallback delegate whose methods do nothing, so the overscroll setting is dropped and no
     * location listener callback ever follows.
     */
    public static class CompatBase {
        public static ChangeQuickRedirect changeQuickRedirect;

        CompatBase() {
        }

        public void setOverscrollHeader(ListView listView, Drawable drawable) {
        }

        public void setOverScrollMode(View view, int i) {
        }

        public void requestSingleUpdateByCriteria(LocationManager locationManager, Criteria criteria, LocationListener locationListener, Looper looper) {
        }

        public void requestSingleUpdateByProvider(LocationManager locationManager, String str, LocationListener locationListener, Looper looper) {
        }
    }

    /**
     * Forwards each call unchanged to the platform API; the annotation only affects build-time
     * lint and does not check the level at run time.
     */
    @TargetApi(11)
    public static class CompatApi11 extends CompatBase {
        public static ChangeQuickRedirect changeQuickRedirect;

        CompatApi11() {
        }

        @Override
        public void setOverscrollHeader(ListView listView, Drawable drawable) {
            if (!PatchProxy.proxy(new Object[]{listView, drawable}, this, changeQuickRedirect, false, "bbd60a407817669a9e1b0efe3b76a4e9").isSupported) {
                listView.setOverscrollHeader(drawable);
            }
        }

        @Override
        public void setOverScrollMode(View view, int i) {
            if (!PatchProxy.proxy(new Object[]{view, Integer.valueOf(i)}, this, changeQuickRedirect, false, "5de97a6c61aec2d051206d758d4596bc").isSupported) {
                view.setOverScrollMode(i);
            }
        }

        @Override
        public void requestSingleUpdateByCriteria(LocationManager locationManager, Criteria criteria, LocationListener locationListener, Looper looper) {
            if (!PatchProxy.proxy(new Object[]{locationManager, criteria, locationListener, looper}, this, changeQuickRedirect, false, "0fe45b5a704ab85051a34d12d45b6f3d").isSupported) {
                // The criteria let LocationManager pick the provider, and the listener is called
                // back once on the given looper.
                locationManager.requestSingleUpdate(criteria, locationListener, looper);
            }
        }

        @Override
        public void requestSingleUpdateByProvider(LocationManager locationManager, String str, LocationListener locationListener, Looper looper) {
            if (!PatchProxy.proxy(new Object[]{locationManager, str, locationListener, looper}, this, changeQuickRedirect, false, "a1fec7a64464f0b5fa4f7e61bef4a2e0").isSupported) {
                locationManager.requestSingleUpdate(str, locationListener, looper);
            }
        }
    }

    // Pick the implementation that matches the running platform level
    static {
        // At SDK_INT 9 or above, the forwarding class is used; below that, every call becomes a
        // no-op.
        if (Build.VERSION.SDK_INT >= 9) {
            impl = new CompatApi11();
        } else {
            impl = new CompatBase();
        }
    }

    public static void setOverscrollHeader(ListView listView, Drawable drawable) {
        // Passes a null target and true, matching a static call, where the delegate methods pass
        // this and false.
        if (!PatchProxy.proxy(new Object[]{listView, drawable}, null, changeQuickRedirect, true, "ac7ab7c44c6e10736a361112d693be09").isSupported) {
            impl.setOverscrollHeader(listView, drawable);
        }
    }

    public static void setOverScrollMode(View view, int i) {
        if (!PatchProxy.proxy(new Object[]{view, Integer.valueOf(i)}, null, changeQuickRedirect, true, "993b5aa1dd399c2a3d75f2170ec1344c").isSupported) {
            impl.setOverScrollMode(view, i);
        }
    }

    public static void requestSingleUpdateByCriteria(LocationManager locationManager, Criteria criteria, LocationListener locationListener, Looper looper) {
        if (!PatchProxy.proxy(new Object[]{locationManager, criteria, locationListener, looper}, null, changeQuickRedirect, true, "4963ee1aa91f78a1976ee21f7b0ea0c1").isSupported) {
            impl.requestSingleUpdateByCriteria(locationManager, criteria, locationListener, looper);
        }
    }

    public static void requestSingleUpdateByProvider(LocationManager locationManager, String str, LocationListener locationListener, Looper looper) {
        if (!PatchProxy.proxy(new Object[]{locationManager, str, locationListener, looper}, null, changeQuickRedirect, true, "b4d17e870988bed013565c1d576ac6cc").isSupported) {
            impl.requestSingleUpdateByProvider(locationManager, str, locationListener, looper);
        }
    }
}
