/*
 * Fills a Point with a display's width and height, choosing once at class load between the old
 * Display.getWidth/getHeight calls and Display.getSize on API 13 and later. The static IMPL holds
 * that choice and populateSize forwards to it, while getDisplayWidth and getWindowSize both build
 * on populateSize. Every method first asks PatchProxy whether the call is taken over, and when
 * isSupported is set it returns that outcome instead of running its own body.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DisplaySizeCompat {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set in the static initializer below; each static entry point forwards to this one shared
     * strategy object.
     */
    static BaseImpl IMPL;

    public static class BaseImpl {
        public static ChangeQuickRedirect changeQuickRedirect;

        private BaseImpl() {
        }

        public void populateSize(Display display, Point outSize) {
            if (PatchProxy.proxy(new Object[]{display, outSize}, this, changeQuickRedirect, false,
                    "d2e76cdfde2700bf362452320f3f7dbb").isSupported) {
                return;
            }
            // Pre-13 path: the two dimensions are read with separate calls and written into the
            // caller's Point rather than into a new one.
            outSize.x = display.getWidth();
            outSize.y = display.getHeight();
        }
    }

    public static class Api13Impl extends BaseImpl {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Api13Impl() {
            super();
        }

        @Override
        @TargetApi(13)
        public void populateSize(Display display, Point outSize) {
            if (PatchProxy.proxy(new Object[]{display, outSize}, this, changeQuickRedirect, false,
                    "2fc74256f27ab124eee5fe082e1a5be7").isSupported) {
                return;
            }
            display.getSize(outSize);
        }
    }

    /**
     * Helper function to fill in the truly current display size not factoring in system bars
     * @param display
     * @param outSize
     */
    public static void populateSize(Display display, Point outSize) {
        if (PatchProxy.proxy(new Object[]{display, outSize}, null, changeQuickRedirect, true,
                "c5b4fbf32207fca7a6b01eb5a588ca35").isSupported) {
            return;
        }
        // Writes into outSize in place, so the caller must pass a non-null Point it owns.
        IMPL.populateSize(display, outSize);
    }

    /**
     * Helper function to fill in the truly current display width not factoring in system bars
     * @param display
     */
    public static int getDisplayWidth(Display display) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{display}, null, changeQuickRedirect, true,
                "39c668bf033e91d2800939a0941080b0");
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A throwaway Point is filled and only its x survives, e.g. a 1080x1920 display returns
        // 1080.
        Point size = new Point();
        populateSize(display, size);
        return size.x;
    }

    static {
        // HONEYCOMB_MR2 is API 13, the level at which Display.getSize exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            IMPL = new Api13Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    public static void getWindowSize(Context ctx, Point windowSize) {
        if (PatchProxy.proxy(new Object[]{ctx, windowSize}, null, changeQuickRedirect, true,
                "c395b06c700fd77b7599daefdfcaa928").isSupported) {
            return;
        }
        // The window size is taken from the default display of this context's window manager, not
        // from any particular window's bounds.
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        populateSize(wm.getDefaultDisplay(), windowSize);
    }

}
