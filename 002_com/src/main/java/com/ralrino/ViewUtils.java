/*
 * Android view helpers: one converts density-independent pixels to pixels using the screen
 * density, and one measures a view's natural height with no size limit from a parent.
 */
package com.ralrino;

import android.content.Context;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ViewUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Dp转换为像素
     *
     * @param context  上下文
     * @param dpValue  要转换的dp值
     * @return 转换后的像素值
     */
    public static int dpToPx(Context context, float dpValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(dpValue)}, null, changeQuickRedirect, true,
                "d0dd8273c2b43f9e2146fc4f7e893149");
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10.3 dp at
        // density 2.0 gives 20.6 + 0.5 = 21.1, so 21. A null context gives 0.
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
        return 0;
    }

    public static int measureHeight(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true,
                "2f834d3e61af1f18d3c3194853d92e83");
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // UNSPECIFIED in both directions lets the view take whatever size it wants. As a side
        // effect, the view's measured width and height are overwritten.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
