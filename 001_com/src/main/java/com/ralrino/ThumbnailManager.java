/*
 * Holds one optional background, a list of thumbnails kept sorted by matrix scale, and one
 * optional focused thumbnail, and draws them as layers under a shared matrix. drawAll paints the
 * background first, then the thumbnails from the largest scale to the smallest, then the focused
 * image on top. The debug, inBitmap, LRU-cache and prefetch flags are stored here. They are pushed
 * into the current focused RecyclingDrawable when they are set, and copied into each new one in
 * setFocused. The manager owns the focused thumbnail: replacing it, recycleFocused and reset all
 * recycle it.
 */
package com.ralrino;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Manages the layering of the background, thumbnail and focused drawables when drawing.
 */
public class ThumbnailManager {
    private final Paint debugPaint = new Paint();

    private RoundClipDrawable<Drawable> background;
    private final List<ThumbnailItem> thumbnails = new ArrayList<>();
    private FocusedThumbnail focused;

    private boolean debug = false;
    private boolean useInBitmap = false;
    private boolean useLruCache = false;
    private boolean usePrefetch = false;

    ThumbnailManager() {
        debugPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * The value is kept for focused thumbnails that arrive later, and it is also applied at once
     * to the current one.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
        if (focused != null) {
            focused.drawable.getDrawable().setDebug(this.debug);
        }
    }

    public void setUseInBitmap(boolean useInBitmap) {
        this.useInBitmap = useInBitmap;
        if (focused != null) {
            focused.drawable.getDrawable().setUseInBitmap(this.useInBitmap);
        }
    }

    public void setUseLruCache(boolean useLruCache) {
        this.useLruCache = useLruCache;
        if (focused != null) {
            focused.drawable.getDrawable().setUseLruCache(this.useLruCache);
        }
    }

    public void setUsePrefetch(boolean usePrefetch) {
        this.usePrefetch = usePrefetch;
        if (focused != null) {
            focused.drawable.getDrawable().setUsePrefetch(this.usePrefetch);
        }
    }

    public boolean isUseInBitmap() {
        return useInBitmap;
    }

    public boolean isUseLruCache() {
        return useLruCache;
    }

    public boolean isUsePrefetch() {
        return usePrefetch;
    }

    /**
     * The list is re-sorted on every add, in ascending scale, so index 0 always holds the smallest
     * scale; scales 2.0 then 0.5 end up as [0.5, 2.0].
     */
    void addThumbnail(@NonNull ThumbnailItem thumbnail) {
        thumbnails.add(thumbnail);
        // Sort thumbnails from smallest in scale to largest scale order.
        Collections.sort(thumbnails, new Comparator<ThumbnailItem>() {
            @Override
            public int compare(ThumbnailItem t1, ThumbnailItem t2) {
                final float scale1 = MatrixUtils.getScale(t1.matrix);
                final float scale2 = MatrixUtils.getScale(t2.matrix);
                // Scales that are nearly equal compare as 0, and since Collections.sort is stable,
                // such items keep the order in which they were added.
                if (FloatComparisons.closelyEqual(scale1, scale2)) {
                    return 0;
                } else if (FloatComparisons.definitelyGreaterClose(scale1, scale2)) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Matching is by reference against the wrapped drawable, not by equals; only the first match
     * is removed, and a drawable that is not found is ignored.
     */
    void remove(@NonNull Drawable drawable) {
        ThumbnailItem toRemove = null;
        for (int i = 0; i < thumbnails.size(); i++) {
            ThumbnailItem thumbnail = thumbnails.get(i);
            if (thumbnail.drawable.getDrawable() == drawable) {
                toRemove = thumbnail;
                break;
            }
        }
        if (toRemove != null) {
            thumbnails.remove(toRemove);
        }
    }

    void setBackground(@NonNull RoundClipDrawable<Drawable> background) {
        this.background = background;
    }

    void setFocused(@NonNull FocusedThumbnail drawable) {
        // The previous focused thumbnail is recycled before it is replaced, and the new one then
        // gets the flags already stored here.
        if (focused != null) {
            focused.recycle();
            focused = null;
        }
        focused = drawable;

        RecyclingDrawable rd = focused.drawable.getDrawable();
        rd.setDebug(debug);
        rd.setUseInBitmap(useInBitmap);
        rd.setUseLruCache(useLruCache);
        rd.setUsePrefetch(usePrefetch);
    }

    void updateBounds(float top,
                      float left,
                      float right,
                      float bottom,
                      boolean roundCorners,
                      float cornerRadiusPercent) {
        if (background != null) {
            background.setInsets(top, left, right, bottom);
            // The corner scale is only written when roundCorners is true; otherwise each drawable
            // keeps its earlier value, while the insets are always updated.
            if (roundCorners) {
                background.setCornerRadiusScale(cornerRadiusPercent);
            }
        }

        for (int i = 0; i < thumbnails.size(); i++) {
            RoundClipDrawable<Drawable> drawable = thumbnails.get(i).drawable;
            drawable.setInsets(top, left, right, bottom);
            if (roundCorners) {
                drawable.setCornerRadiusScale(cornerRadiusPercent);
            }
        }

        if (focused != null) {
            focused.drawable.setInsets(top, left, right, bottom);
            if (roundCorners) {
                focused.drawable.setCornerRadiusScale(cornerRadiusPercent);
            }
        }
    }

    void drawAll(Canvas canvas, RectF debugBounds, RectF startBounds, @Nullable RectF endBounds,
                 @NonNull Matrix matrix) {
        canvas.save();
        // The shared matrix is applied to every layer, and each thumbnail and the focused image
        // then adds its own placement matrix inside a nested save.
        canvas.concat(matrix);

        if (debug) {
            canvas.drawRect(debugBounds, debugPaint);
        }

        if (background != null) {
            background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
            background.draw(canvas);
        }

        // Thumbnails are sorted from smallest to largest scale. Draw them from the largest scale
        // down, so the smallest scale ends up on top.
        for (int i = thumbnails.size() - 1; i >= 0; i--) {
            ThumbnailItem thumbnail = thumbnails.get(i);
            canvas.save();
            canvas.concat(thumbnail.matrix);
            // Bounds are reset to the intrinsic size on each draw because placement comes from the
            // canvas matrix, not from the bounds.
            thumbnail.drawable.setBounds(0, 0, thumbnail.drawable.getIntrinsicWidth(), thumbnail.drawable.getIntrinsicHeight());
            thumbnail.drawable.draw(canvas);
            canvas.restore();
        }

        if (focused != null) {
            canvas.save();
            canvas.concat(focused.matrix);
            final RoundClipDrawable<RecyclingDrawable> drawable = focused.drawable;
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The focused image receives its own matrix, the shared matrix and both bound rects
            // before drawing; endBounds may be null.
            drawable.getDrawable().setDrawMatrices(focused.matrix, matrix, startBounds, endBounds);
            drawable.draw(canvas);
            canvas.restore();
        }

        // This balances the save made before the shared matrix was concatenated.
        canvas.restore();
    }

    void clearCache() {
        if (focused != null) {
            focused.drawable.getDrawable().clearCache();
        }
    }

    /**
     * The result is a new list of the unwrapped drawables, in ascending scale order.
     */
    @NonNull
    public List<Drawable> getImageDrawables() {
        List<Drawable> drawables = new ArrayList<>();
        for (int i = 0; i < thumbnails.size(); i++) {
            drawables.add(thumbnails.get(i).drawable.getDrawable());
        }
        return drawables;
    }

    public List<Float> getScales() {
        List<Float> scales = new ArrayList<>();
        for (int i = 0; i < thumbnails.size(); i++) {
            scales.add(MatrixUtils.getScale(thumbnails.get(i).matrix));
        }
        return scales;
    }

    /**
     * The focused matrix takes priority, then the smallest-scale thumbnail; with neither, a new
     * identity matrix is returned.
     */
    Matrix getActiveMatrix() {
        if (focused != null) {
            return focused.matrix;
        } else if (thumbnails.size() > 0) {
            return thumbnails.get(0).matrix;
        }
        return new Matrix();
    }

    boolean verifyDrawable(@NonNull Drawable drawable) {
        for (int i = 0; i < thumbnails.size(); i++) {
            // Both the RoundClipDrawable wrapper and the drawable it wraps count as known, so a
            // callback from either one matches.
            if (drawable == thumbnails.get(i).drawable
                    || drawable == thumbnails.get(i).drawable.getDrawable()) {
                return true;
            }
        }

        if (background != null && (background == drawable || background.getDrawable() == drawable)) {
            return true;
        }

        if (focused != null && (focused.drawable == drawable
                || focused.drawable.getDrawable() == drawable)) {
            return true;
        }

        return false;
    }

    void reset() {
        // The background and thumbnails are only dropped; only the focused thumbnail is recycled.
        background = null;
        recycleFocused();
        thumbnails.clear();
    }

    void recycleFocused() {
        if (focused != null) {
            focused.recycle();
            focused = null;
        }
    }
}
