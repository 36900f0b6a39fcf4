/*
 * Applies WebView text sizing and window UI options across platform levels through static wrappers
 * that forward to one implementation chosen when the class loads. API 14 (Ice Cream Sandwich) and
 * later get ModernUiCompatImpl, which extends the legacy class and overrides all three operations.
 * Earlier releases get LegacyUiCompatImpl, which maps text size onto the WebSettings.TextSize enum
 * and does nothing for UI options. Every method except the two legacy no-ops first offers the call
 * to the patch proxy and returns early if the proxy handled it.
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

public class UiCompat {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Size codes for setWebViewTextSize; any other value, such as 0 or TEXT_SIZE_NORMAL itself,
     * ends up at the normal size in both implementations.
     */
    public static final int TEXT_SIZE_SMALLER = 1;
    public static final int TEXT_SIZE_NORMAL = 2;
    public static final int TEXT_SIZE_LARGER = 3;
    public static final int TEXT_SIZE_LARGEST = 4;

    /**
     * A window UI-option bit for the setWindowUiOptions wrappers; only the modern implementation
     * applies it.
     */
    @SuppressLint("InlinedApi")
    public static final int UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW = 0x00000001;

    /**
     * Declared with the legacy type so that one field can hold either implementation, since the
     * modern one is a subclass.
     */
    static LegacyUiCompatImpl sImpl;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            sImpl = new ModernUiCompatImpl();
        } else {
            sImpl = new LegacyUiCompatImpl();
        }
    }

    public static void setWebViewTextSize(WebView webView, int textSize) {
        if (PatchProxy.proxy(new Object[]{webView, new Integer(textSize)}, null, changeQuickRedirect, true,
                "bf8296e1133009db08eb7ce962bd924a").isSupported) {
            return;
        }
        sImpl.setTextSize2(webView, textSize);
    }

    /**
     * Only the bits set in mask are taken from options; on releases before API 14 the call has no
     * effect.
     */
    public static void setWindowUiOptionsMasked(Window window, int options,
                                                int mask) {
        if (PatchProxy.proxy(new Object[]{window, new Integer(options), new Integer(mask)}, null,
                changeQuickRedirect, true, "e4dfdd82e86041ff91dac50a82ead193").isSupported) {
            return;
        }
        sImpl.setUiOptionsMasked(window, options, mask);
    }

    public static void setWindowUiOptions(Window window, int options) {
        if (PatchProxy.proxy(new Object[]{window, new Integer(options)}, null, changeQuickRedirect, true,
                "edd9fa6e8914c38751321d0bf3a566b4").isSupported) {
            return;
        }
        sImpl.setUiOptions(window, options);
    }

    public static class LegacyUiCompatImpl {
        public static ChangeQuickRedirect changeQuickRedirect;

        private LegacyUiCompatImpl() {}

        public void setTextSize2(WebView webView, int textSize) {
            if (PatchProxy.proxy(new Object[]{webView, new Integer(textSize)}, this, changeQuickRedirect, false,
                    "1790a76bbecb5da0388c651c4ceb92f9").isSupported) {
                return;
            }
            // Starts at NORMAL, so an unmatched code such as 7 leaves the text at the default
            // size.
            android.webkit.WebSettings.TextSize ts = WebSettings.TextSize.NORMAL;
            if(textSize == TEXT_SIZE_LARGER)
                ts = WebSettings.TextSize.LARGER;
            else if(textSize == TEXT_SIZE_SMALLER)
                ts = WebSettings.TextSize.SMALLER;
            else if(textSize == TEXT_SIZE_LARGEST)
                ts = WebSettings.TextSize.LARGEST;
            webView.getSettings().setTextSize(ts);
        }

        /**
         * Window has no setUiOptions before API 14, so these requests are simply dropped on older
         * releases.
         */
        public void setUiOptions(Window window, int options) {
            // no-op
        }

        public void setUiOptionsMasked(Window window, int options, int mask) {
            // no-op
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static class ModernUiCompatImpl extends LegacyUiCompatImpl {
        public static ChangeQuickRedirect changeQuickRedirect;

        private ModernUiCompatImpl() {
            super();
        }

        @Override
        public void setTextSize2(WebView webView, int textSize) {
            if (PatchProxy.proxy(new Object[]{webView, new Integer(textSize)}, this, changeQuickRedirect, false,
                    "4921c84c619386032e7c0c63a154e51b").isSupported) {
                return;
            }
            // Maps the codes to percentage zoom: SMALLER 75, NORMAL 100, LARGER 125, LARGEST 150.
            // For example, TEXT_SIZE_LARGER leads to setTextZoom(125), which is a quarter above
            // the default.
            int zoom = 100;
            if(textSize == TEXT_SIZE_LARGER)
                zoom = 125;
            else if(textSize == TEXT_SIZE_SMALLER)
                zoom = 75;
            else if(textSize == TEXT_SIZE_LARGEST)
                zoom = 150;
            webView.getSettings().setTextZoom(zoom);
        }

        @Override
        public void setUiOptions(Window window, int options) {
            if (PatchProxy.proxy(new Object[]{window, new Integer(options)}, this, changeQuickRedirect, false,
                    "58b714fbb3886e529fa3559149cf3b48").isSupported) {
                return;
            }
            window.setUiOptions(options);
        }

        @Override
        public void setUiOptionsMasked(Window window, int options, int mask) {
            if (PatchProxy.proxy(new Object[]{window, new Integer(options), new Integer(mask)}, this,
                    changeQuickRedirect, false, "cb314215d9447313567d000cc5846ab0").isSupported) {
                return;
            }
            // Only bits present in mask change: with options 0 and mask 0x1, bit 0x1 is cleared
            // and every other option bit stays as it was.
            window.setUiOptions(options, mask);
        }

    }

}
