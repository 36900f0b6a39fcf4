/*
 * Reports a display's size in pixels into a Point the caller supplies, using Display.getSize on
 * SDK 13 and later and getWidth/getHeight before that. The implementation is chosen once in the
 * static initializer and held in displayImpl. All three static helpers funnel into
 * fillDisplaySize. Each method first lets the Robust PatchProxy take the call, and runs its own
 * body only when isSupported is false.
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

public class DisplayCompat {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set once when the class initializes, so it is already non-null by the time any static method
     * runs.
     */
    static DisplayCompat.DefaultDisplayImpl displayImpl;

    public DisplayCompat() {
    }

    public static void fillDisplaySize(Display display, Point size) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{display, size}, (Object)null, changeQuickRedirect, true, 992);
        if (!result.isSupported) {
            // Writes into the caller's Point rather than returning a new one, so size must be
            // non-null.
            displayImpl.fillDisplaySize(display, size);
        }
    }

    public static int getDisplayWidth(Display display) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{display}, (Object)null, changeQuickRedirect, true, 993);
        if (result.isSupported) {
            return ((Integer)result.result).intValue();
        } else {
            // A fresh Point is made on each call and only its x is read, so a 1080 by 1920 display
            // returns 1080.
            Point size = new Point();
            fillDisplaySize(display, size);
            return size.x;
        }
    }

    public static void fillDisplaySizeFromContext(Context context, Point size) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, size}, (Object)null, changeQuickRedirect, true, 994);
        if (!result.isSupported) {
            // "window" is the Context.WINDOW_SERVICE key; the default display of that window
            // manager is the one measured.
            WindowManager windowManager = (WindowManager)context.getSystemService("window");
            Display display = windowManager.getDefaultDisplay();
            fillDisplaySize(display, size);
        }
    }

    static {
        if(Build.VERSION.SDK_INT >= 13) {
            displayImpl = new DisplayCompat.Api13DisplayImpl();
        } else {
            displayImpl = new DisplayCompat.DefaultDisplayImpl();
        }

    }

    public static class DefaultDisplayImpl {
        public static ChangeQuickRedirect changeQuickRedirect;
        private DefaultDisplayImpl() {
        }

        public void fillDisplaySize(Display display, Point size) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{display, size}, this, changeQuickRedirect, false, 995);
            if (!result.isSupported) {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
        }
    }

    public static class Api13DisplayImpl extends DisplayCompat.DefaultDisplayImpl {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Api13DisplayImpl() {
        }

        @Override
        @TargetApi(13)
        public void fillDisplaySize(Display display, Point size) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{display, size}, this, changeQuickRedirect, false, 996);
            if (!result.isSupported) {
                display.getSize(size);
            }
        }
    }
}
