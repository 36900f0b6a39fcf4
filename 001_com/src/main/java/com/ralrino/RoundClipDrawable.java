/*
 * Wraps another drawable and clips it to an inset rectangle with rounded corners before drawing.
 * Bounds, alpha and color filter pass through to the wrapped drawable, and its intrinsic size and
 * opacity are reported as this drawable's own. setInsets and setCornerRadiusScale store fractions
 * and call updateClip. updateClip builds the clip from the intrinsic size, using a rounded path on
 * API 18 and above and a plain rectangle below that. draw applies the clip around the wrapped
 * draw. Because this drawable is the wrapped drawable's callback, it forwards invalidate and
 * scheduling requests to its own callback.
 */
package com.ralrino;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 圆角Drawable
 */

public class RoundClipDrawable<T extends Drawable> extends Drawable implements Drawable.Callback {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The constructor registers this wrapper as the wrapped drawable's callback, so its redraw
     * requests reach the host through invalidateDrawable and the scheduling methods.
     */
    private T mDrawable;

    /**
     * Insets are fractions of the intrinsic size, not pixels: 0.1 on the left trims ten percent of
     * the width.
     */
    private float insetLeft = .0f;
    private float insetTop = .0f;
    private float insetRight = .0f;
    private float insetBottom = .0f;

    private final RectF clipRect = new RectF();
    /**
     * Fraction of half the clip width and half the clip height used as the two corner radii. A
     * value of 1 makes the corners meet in the middle and gives an oval.
     */
    private float cornerRadiusScale = .0f;
    private final RectF mRect = new RectF();
    private final Path clipPath = new Path();

    private boolean useClipPath = false;
    private boolean useClipRect = false;

    public RoundClipDrawable(T drawable) {
        this.mDrawable = drawable;
        this.mDrawable.setCallback(this);
    }

    public T getDrawable() {
        return mDrawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 10012).isSupported) {
            return;
        }
        if (mDrawable != null) {
            // save and restore are paired only when a clip is active, so the clip never leaks into
            // later drawing on the same canvas.
            boolean isClip = useClipPath || useClipRect;
            if (isClip) canvas.save();
            // When both flags are set, the path wins.
            if (useClipPath) {
                canvas.clipPath(clipPath);
            } else if (useClipRect) {
                canvas.clipRect(clipRect);
            }
            mDrawable.draw(canvas);
            if (isClip) canvas.restore();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10013);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mDrawable != null) {
            return mDrawable.getIntrinsicWidth();
        }
        return super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10014);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mDrawable != null) {
            return mDrawable.getIntrinsicHeight();
        }
        return super.getIntrinsicHeight();
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        if (PatchProxy.proxy(new Object[]{bounds}, this, changeQuickRedirect, false, 10016).isSupported) {
            return;
        }
        super.setBounds(bounds);
        // The wrapped drawable gets the same bounds, so it draws in exactly the area given to this
        // wrapper.
        if (mDrawable != null) {
            mDrawable.setBounds(bounds);
        }
        mRect.set(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)},
                this, changeQuickRedirect, false, 10015).isSupported) {
            return;
        }
        super.setBounds(left, top, right, bottom);
        if (mDrawable != null) {
            mDrawable.setBounds(left, top, right, bottom);
        }
        mRect.set(left, top, right, bottom);
    }

    @Override
    public void setAlpha(int alpha) {
        if (PatchProxy.proxy(new Object[]{new Integer(alpha)}, this, changeQuickRedirect, false, 10017).isSupported) {
            return;
        }
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (PatchProxy.proxy(new Object[]{colorFilter}, this, changeQuickRedirect, false, 10018).isSupported) {
            return;
        }
        if (mDrawable != null) {
            mDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10019);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (mDrawable != null) {
            return mDrawable.getOpacity();
        }
        return PixelFormat.OPAQUE;
    }

    /**
     * 设置裁剪区域
     *
     * @param left   左边的相对大小
     * @param top    顶部的相对大小
     * @param right  右边的相对大小
     * @param bottom 底部的相对大小
     */
    public void setInsets(float left, float top, float right, float bottom) {
        if (PatchProxy.proxy(new Object[]{new Float(left), new Float(top), new Float(right), new Float(bottom)}, this,
                changeQuickRedirect, false, 10020).isSupported) {
            return;
        }
        this.insetLeft = left;
        this.insetTop = top;
        this.insetRight = right;
        this.insetBottom = bottom;
        updateClip();
    }

    /**
     * 设置圆角半径缩放比例
     *
     * @param cornerRadiusScale radiusScale
     */
    public void setCornerRadiusScale(float cornerRadiusScale) {
        if (PatchProxy.proxy(new Object[]{new Float(cornerRadiusScale)}, this, changeQuickRedirect, false, 10021).isSupported) {
            return;
        }
        this.cornerRadiusScale = cornerRadiusScale;
        updateClip();
    }

    /**
     * The clip is measured from (0,0) using the intrinsic size rather than the current bounds, and
     * it must be recomputed after any inset or radius change.
     */
    private void updateClip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10022).isSupported) {
            return;
        }
        // Values of zero or below count as no clip. When none is positive, both flags are cleared
        // and drawing is unclipped.
        boolean isClip = insetLeft > 0 || insetTop > 0 || insetRight > 0 || insetBottom > 0 || cornerRadiusScale > 0;
        if (!isClip) {
            useClipRect = useClipPath = false;
            invalidateSelf();
            return;
        }
        // Example: intrinsic 200x100 with insets 0.1, 0.2, 0.1 and 0.2 gives left 20, top 20,
        // right 180 and bottom 80. Each edge is truncated by the int cast.
        clipRect.set((int) (getIntrinsicWidth() * insetLeft), (int) (getIntrinsicHeight() * insetTop),
                (int) (getIntrinsicWidth() - getIntrinsicWidth() * insetRight),
                (int) (getIntrinsicHeight() - getIntrinsicHeight() * insetBottom));
        // Below API 18 only the plain rectangle is used, so rounded corners appear only from API
        // 18 up.
        if (Build.VERSION.SDK_INT >= 18) {
            // rewind empties the path so that repeated updates do not stack shapes on top of each
            // other.
            clipPath.rewind();
            // Example: a 160x60 clip with scale 0.5 gets corner radii of 40 horizontally and 15
            // vertically.
            clipPath.addRoundRect(clipRect, clipRect.width() / 2.f * cornerRadiusScale,
                    clipRect.height() / 2.f * cornerRadiusScale, Path.Direction.CCW);
            useClipPath = true;
        } else {
            useClipRect = true;
        }
        invalidateSelf();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 10023).isSupported) {
            return;
        }
        // The drawable passed on is the one that asked, normally the wrapped drawable, not this
        // wrapper.
        Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(drawable);
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable, long when) {
        if (PatchProxy.proxy(new Object[]{drawable, runnable, new Long(when)}, this, changeQuickRedirect, false, 10024).isSupported) {
            return;
        }
        Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(drawable, runnable, when);
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{drawable, runnable}, this, changeQuickRedirect, false, 10025).isSupported) {
            return;
        }
        Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(drawable, runnable);
        }
    }
}
