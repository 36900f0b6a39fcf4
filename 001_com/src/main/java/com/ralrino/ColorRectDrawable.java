/*
 * Draws a solid rectangle in one color and takes its intrinsic size from that rectangle. setColor
 * updates the paint and asks for a redraw, and draw fills the stored rectangle with that paint.
 * Each overridable method first offers the call to PatchProxy, and when that result is supported
 * it is returned in place of the method's own body.
 */
package com.ralrino;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 一个自定义颜色和尺寸的Drawable
 */

public class ColorRectDrawable extends Drawable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final Paint mPaint = new Paint();

    private int mColor = 0x00000000;

    /**
     * The caller's RectF is kept by reference, so later changes to it show up in both drawing and
     * intrinsic size.
     */
    private RectF mRect;

    public ColorRectDrawable(int color, RectF rect) {
        this.mColor = color;
        mPaint.setColor(mColor);
        this.mRect = rect;
    }

    public void setColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 10031).isSupported) {
            return;
        }
        this.mColor = color;
        mPaint.setColor(mColor);
        // Without this the host would keep showing the old color until something else triggers a
        // redraw.
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 10032).isSupported) {
            return;
        }
        canvas.drawRect(mRect, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10033);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative sizes, so a
        // width of 10.6 becomes 11 and 10.4 becomes 10.
        return (int) (mRect.width() + 0.5f);
    }

    @Override
    public int getIntrinsicHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10034);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return (int) (mRect.height() + 0.5f);
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
