/*
 * Applies WebView text sizing and window UI options in a way that works across SDK levels. The
 * static initializer installs Api14UiImpl on SDK 14 and later and DefaultUiImpl otherwise, and the
 * three static methods forward to it. Every method first lets the Robust PatchProxy handle the
 * call, and runs its own body only when isSupported is false.
 */
package com.ralrino;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class UiCompat {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SuppressLint({"InlinedApi"})
    public static final int UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW = 1;
    /**
     * Text size codes accepted by setTextSize; both implementations treat values outside 1 to 4 as
     * normal.
     */
    public static final int TEXT_SIZE_SMALLER = 1;
    public static final int TEXT_SIZE_NORMAL = 2;
    public static final int TEXT_SIZE_LARGER = 3;
    public static final int TEXT_SIZE_LARGEST = 4;
    /**
     * Set once in the static initializer and shared by all static entry points.
     */
    static UiCompat.DefaultUiImpl uiImpl;

    public UiCompat() {
    }

    public static void setTextSize(WebView webView, int textSize) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{webView, Integer.valueOf(textSize)}, (Object)null, changeQuickRedirect, true, 1008);
        if (!result.isSupported) {
            uiImpl.setTextSize(webView, textSize);
        }
    }

    public static void applyUiOptionsMasked(Window window, int uiOptions, int mask) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{window, Integer.valueOf(uiOptions), Integer.valueOf(mask)}, (Object)null, changeQuickRedirect, true, 1009);
        if (!result.isSupported) {
            uiImpl.applyUiOptionsMasked(window, uiOptions, mask);
        }
    }

    public static void applyUiOptions(Window window, int uiOptions) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{window, Integer.valueOf(uiOptions)}, (Object)null, changeQuickRedirect, true, 1010);
        if (!result.isSupported) {
            uiImpl.applyUiOptions(window, uiOptions);
        }
    }

    static {
        if(Build.VERSION.SDK_INT >= 14) {
            uiImpl = new UiCompat.Api14UiImpl();
        } else {
            uiImpl = new UiCompat.DefaultUiImpl();
        }

    }

    /**
     * Uses WebSettings.setTextZoom for text size and Window.setUiOptions for UI options.
     */
    @TargetApi(14)
    public static class Api14UiImpl extends UiCompat.DefaultUiImpl {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Api14UiImpl() {
        }

        @Override
        public void setTextSize(WebView webView, int textSize) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{webView, Integer.valueOf(textSize)}, this, changeQuickRedirect, false, 1012);
            if (!result.isSupported) {
                // Percent zoom. It starts at 100, so TEXT_SIZE_NORMAL or any unknown code keeps
                // the default. Example: textSize 3 sets 125, and textSize 1 sets 75.
                int zoom = 100;
                if (textSize == 1) {
                    zoom = 75;
                }

                if (textSize == 3) {
                    zoom = 125;
                }

                if (textSize == 4) {
                    zoom = 150;
                }

                // Each code matches at most one of the separate if checks above, so zoom holds
                // exactly one value here.
                webView.getSettings().setTextZoom(zoom);
            }
        }

        @Override
        public void applyUiOptions(Window window, int uiOptions) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{window, Integer.valueOf(uiOptions)}, this, changeQuickRedirect, false, 1013);
            if (!result.isSupported) {
                // Replaces the window's UI options as a whole, unlike the masked variant below.
                window.setUiOptions(uiOptions);
            }
        }

        @Override
        public void applyUiOptionsMasked(Window window, int uiOptions, int mask) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{window, Integer.valueOf(uiOptions), Integer.valueOf(mask)}, this, changeQuickRedirect, false, 1014);
            if (!result.isSupported) {
                // Only the bits set in mask are changed; the window's other UI option bits keep
                // their current values.
                window.setUiOptions(uiOptions, mask);
            }
        }
    }

    /**
     * Fallback for SDK levels below 14. Text size goes through the older WebSettings.TextSize
     * enum, and both UI option methods do nothing.
     */
    public static class DefaultUiImpl {
        public static ChangeQuickRedirect changeQuickRedirect;
        private DefaultUiImpl() {
        }

        public void setTextSize(WebView webView, int textSize) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{webView, Integer.valueOf(textSize)}, this, changeQuickRedirect, false, 1011);
            if (!result.isSupported) {
                // NORMAL is the default, so code 2 and any unrecognized value end up here
                // unchanged.
                WebSettings.TextSize size = WebSettings.TextSize.NORMAL;
                if (textSize == 3) {
                    size = WebSettings.TextSize.LARGER;
                } else if (textSize == 1) {
                    size = WebSettings.TextSize.SMALLER;
                } else if (textSize == 4) {
                    size = WebSettings.TextSize.LARGEST;
                }

                webView.getSettings().setTextSize(size);
            }
        }

        public void applyUiOptions(Window window, int uiOptions) {
        }

        public void applyUiOptionsMasked(Window window, int uiOptions, int mask) {
        }
    }
}
