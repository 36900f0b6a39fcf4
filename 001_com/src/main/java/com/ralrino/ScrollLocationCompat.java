/*
 * Forwards overscroll settings and single-shot location requests to platform calls when the
 * running SDK supports them, and otherwise does nothing. A static initializer picks one
 * implementation into viewLocationImpl, and the four static methods each hand their arguments to
 * it unchanged. Every method first asks the Robust PatchProxy whether a patch takes the call, and
 * runs its own body only when isSupported is false.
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
import com.meituan.robust.PatchProxyResult;

public class ScrollLocationCompat {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Chosen once during class initialization and shared by all four static entry points.
     */
    static DefaultScrollLocationImpl viewLocationImpl;

    public ScrollLocationCompat() {
    }

    public static void applyOverscrollHeader(ListView listView, Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{listView, drawable}, (Object)null, changeQuickRedirect, true, 984);
        if (!result.isSupported) {
            viewLocationImpl.applyOverscrollHeader(listView, drawable);
        }
    }

    public static void applyOverScrollMode(View view, int mode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, Integer.valueOf(mode)}, (Object)null, changeQuickRedirect, true, 985);
        if (!result.isSupported) {
            viewLocationImpl.applyOverScrollMode(view, mode);
        }
    }

    public static void requestSingleLocation(LocationManager manager, Criteria criteria, LocationListener listener, Looper looper) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{manager, criteria, listener, looper}, (Object)null, changeQuickRedirect, true, 986);
        if (!result.isSupported) {
            viewLocationImpl.requestSingleLocation(manager, criteria, listener, looper);
        }
    }

    public static void requestSingleLocationByProvider(LocationManager manager, String provider, LocationListener listener, Looper looper) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{manager, provider, listener, looper}, (Object)null, changeQuickRedirect, true, 987);
        if (!result.isSupported) {
            viewLocationImpl.requestSingleLocationByProvider(manager, provider, listener, looper);
        }
    }

    static {
        // Example: on SDK 9 or later the Api11ScrollLocationImpl subclass is installed; below that
        // the base class, whose methods are empty, is used.
        if(Build.VERSION.SDK_INT >= 9) {
            viewLocationImpl = new Api11ScrollLocationImpl();
        } else {
            viewLocationImpl = new DefaultScrollLocationImpl();
        }

    }

    /**
     * Subclass that maps each call directly onto the ListView, View or LocationManager method of
     * the same purpose.
     */
    @TargetApi(11)
    public static class Api11ScrollLocationImpl extends ScrollLocationCompat.DefaultScrollLocationImpl {
        public static ChangeQuickRedirect changeQuickRedirect;
        Api11ScrollLocationImpl() {
        }

        @Override
        public void applyOverscrollHeader(ListView listView, Drawable drawable) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{listView, drawable}, this, changeQuickRedirect, false, 988);
            if (!result.isSupported) {
                // Sets the drawable shown above the list's first item when it is overscrolled; a
                // null drawable is passed straight through.
                listView.setOverscrollHeader(drawable);
            }
        }

        @Override
        public void applyOverScrollMode(View view, int mode) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{view, Integer.valueOf(mode)}, this, changeQuickRedirect, false, 989);
            if (!result.isSupported) {
                // mode is handed to the platform as it is, so callers should pass one of View's
                // OVER_SCROLL_ constants.
                view.setOverScrollMode(mode);
            }
        }

        @Override
        public void requestSingleLocation(LocationManager manager, Criteria criteria, LocationListener listener, Looper looper) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{manager, criteria, listener, looper}, this, changeQuickRedirect, false, 990);
            if (!result.isSupported) {
                // Requests exactly one location fix from the best provider matching criteria. The
                // listener is called on the given looper's thread, or on the calling thread's
                // looper when looper is null.
                manager.requestSingleUpdate(criteria, listener, looper);
            }
        }

        @Override
        public void requestSingleLocationByProvider(LocationManager manager, String provider, LocationListener listener, Looper looper) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{manager, provider, listener, looper}, this, changeQuickRedirect, false, 991);
            if (!result.isSupported) {
                // Asks for the same single fix, but from the named provider instead of one picked
                // by criteria.
                manager.requestSingleUpdate(provider, listener, looper);
            }
        }
    }

    /**
     * Base implementation whose methods have empty bodies, so below SDK 9 every call returns
     * without effect and the listener is never called.
     */
    public static class DefaultScrollLocationImpl {
        public static ChangeQuickRedirect changeQuickRedirect;
        DefaultScrollLocationImpl() {
        }

        public void applyOverscrollHeader(ListView listView, Drawable drawable) {
        }

        public void applyOverScrollMode(View view, int mode) {
        }

        public void requestSingleLocation(LocationManager manager, Criteria criteria, LocationListener listener, Looper looper) {
        }

        public void requestSingleLocationByProvider(LocationManager manager, String provider, LocationListener listener, Looper looper) {
        }
    }
}
