/*
 * Resizes an activity's content view when the visible window area shrinks, as when a soft keyboard
 * opens, and restores it afterwards. assistActivity builds a helper, and the helper stays alive
 * only through the global layout listener it registers on the content frame's first child. On each
 * layout pass the listener records the first measured size and picks the usable height for the
 * current orientation. possiblyResizeContent then compares the visible display frame with the root
 * height and sets the child's layout height. Each method first asks the patch proxy and returns
 * the proxy's result when it reports the call supported.
 */
package com.ralrino;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AdjustResizeHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View contentView;
    /**
     * Full height to restore when no large part of the window is hidden; it is recomputed on every
     * layout pass from the first measured size.
     */
    private int usableHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    private int originalHeight;
    private int originalWidth;
    private int statusBarHeight;
    private boolean isFirstLayout = true;


    /**
     * Last visible frame height acted on. It starts at 0, so the first layout pass with a nonzero
     * visible height applies a height.
     */
    private int lastVisibleHeight;

    public static void assistActivity(Activity activity){
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 6596).isSupported) {
            return;
        }
        new AdjustResizeHelper(activity);
    }

    private AdjustResizeHelper(Activity activity) {
        // Status bar height from the platform's own dimension resource; it is added back to the
        // reduced height on API 19 and above.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Only the first child of the content frame is measured and resized.
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6602).isSupported) {
                    return;
                }
                // The size is captured only at the first layout; later layouts reuse it even if
                // the view has since been resized.
                if(isFirstLayout){
                    originalHeight = contentView.getHeight();
                    originalWidth = contentView.getWidth();

                    isFirstLayout = false;
                }
                // For example, a first layout of 1080 by 1920 gives a usable height of 1920 in
                // portrait and 1080 in landscape.
                if(isInLandscape()){
                    usableHeight = Math.min(originalHeight,originalWidth);
                }
                else{
                    usableHeight = Math.max(originalHeight,originalWidth);
                }
                possiblyResizeContent();
            }
        });
        // The same params object is later mutated in possiblyResizeContent and applied through
        // requestLayout.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void possiblyResizeContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6597).isSupported) {
            return;
        }
        int visibleHeight = computeUsableHeight();
        // Acting only on a change keeps the requestLayout below, which triggers another global
        // layout, from resizing again with the same value.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - visibleHeight;
            // More than a quarter of the root hidden is treated as a shrunken window. Root 1920
            // and visible 1000 give a difference of 920 > 480, so the height becomes 1000, plus
            // the status bar height on API 19+. Visible 1800 gives 120, so usableHeight is
            // restored.
            if (heightDifference > (rootViewHeight / 4)) {
                if (Build.VERSION.SDK_INT >= 19) {
                    contentLayoutParams.height = rootViewHeight - heightDifference + statusBarHeight;
                } else {
                    contentLayoutParams.height = rootViewHeight - heightDifference;
                }
            } else {
                contentLayoutParams.height = usableHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int computeUsableHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6598);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the window's visible frame, which leaves out areas covered by system windows
        // such as the keyboard.
        return r.bottom - r.top;
    }
    private boolean isInLandscape(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6599);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Rect r = new Rect();
        contentView.getRootView().getWindowVisibleDisplayFrame(r);
        int width = r.width();
        int height = r.height();

        // A square visible frame counts as portrait, because only a strictly greater width means
        // landscape.
        return width > height;
    }
}
