/*
 * Resizes an activity's content view when the soft keyboard opens or closes, and reports each
 * change to an optional listener. A global layout listener on the first child of
 * android.R.id.content records the view's original size once and picks a usable height for the
 * current orientation. It then calls adjustLayout, which compares the window's visible height with
 * the root view height to decide whether the keyboard is showing.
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

public class SoftKeyboardAdjuster {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The activity's content view must already be set, since the constructor reads child 0 of
     * android.R.id.content and fails on an empty frame.
     */
    public static SoftKeyboardAdjuster create(Activity activity){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, "f8777510f65c7bb1346ffc00aa781908");
        if (result.isSupported) {
            return (SoftKeyboardAdjuster) result.result;
        }
        return new SoftKeyboardAdjuster(activity);
    }

    private View contentView;
    /**
     * True until the first layout pass, which captures originalHeight and originalWidth once.
     */
    private boolean firstLayout = true;

    private int usableHeight;
    /**
     * Visible height seen by the last adjustment; it starts at 0, so the first layout with a
     * nonzero frame always runs adjustLayout's body.
     */
    private int lastVisibleHeight;
    private int originalHeight;
    private int originalWidth;
    private int statusBarHeight;

    private OnKeyboardChangeListener listener;
    private FrameLayout.LayoutParams contentLayoutParams;

    public interface OnKeyboardChangeListener {
        void onChange(boolean visible);
    }

    private SoftKeyboardAdjuster(Activity activity) {
        int statusBarHeightResourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // statusBarHeight is added back to the keyboard-visible height on API 19 and above.
        statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightResourceId);
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9133981e2a608087dc2f8a91bdcea34a").isSupported) {
                    return;
                }
                if (firstLayout){
                    originalHeight = contentView.getHeight();
                    originalWidth = contentView.getWidth();
                    firstLayout = false;
                }
                // Orientation picks which captured side is used, e.g. a 1080x1920 first layout
                // gives 1080 in landscape and 1920 in portrait.
                if (isLandscape()) {
                    usableHeight = Math.min(originalHeight, originalWidth);
                }else {
                    usableHeight = Math.max(originalHeight, originalWidth);
                }

                adjustLayout();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ca96e981a580b6c6e209707577e849e0").isSupported) {
            return;
        }
        int currentVisibleHeight = getVisibleHeight();
        if (currentVisibleHeight != lastVisibleHeight) {
            int heightDiff = contentView.getRootView().getHeight() - currentVisibleHeight;
            boolean isVisible = false;
            //when keyboard visible
            if (heightDiff > contentView.getRootView().getHeight() / 4) {
                isVisible = true;
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    // The content then takes the visible height plus the status bar, 1100 plus
                    // statusBarHeight in that example.
                    contentLayoutParams.height = contentView.getRootView().getHeight() - heightDiff + statusBarHeight;

                } else {
                    contentLayoutParams.height = contentView.getRootView().getHeight() - heightDiff;
                }
            } else {
                // With the keyboard hidden, the content returns to the orientation's usable
                // height.
                contentLayoutParams.height = usableHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = currentVisibleHeight;
            // The listener is optional and fires only when the visible height changed.
            if (listener != null) {
                listener.onChange(isVisible);
            }
        }
    }

    public void setListener(OnKeyboardChangeListener listener){
        this.listener = listener;
    }

    private int getVisibleHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d45ed1192cc5a44c1740372cbd325cb1");
        if (result.isSupported) {
            return (Integer) result.result;
        }
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // The window's visible frame excludes the area the keyboard covers, which is what
        // adjustLayout measures.
        return (rect.bottom - rect.top);
    }

    //判断是否是横屏
    private boolean isLandscape() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2904f47ee0eaa715cb6830866629f566");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Rect rect = new Rect();
        contentView.getRootView().getWindowVisibleDisplayFrame(rect);
        return rect.width() > rect.height();
    }
}
