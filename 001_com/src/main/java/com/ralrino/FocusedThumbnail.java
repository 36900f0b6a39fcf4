package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * The focused drawable and the matrix that places it into its bounds.
 */
public class FocusedThumbnail {
    @NonNull
    final RoundClipDrawable<RecyclingDrawable> drawable;
    @NonNull final Matrix matrix;

    FocusedThumbnail(@NonNull final RecyclingDrawable drawable,
                     @NonNull final View callback,
                     @NonNull final RectF maxBounds) {
        // Typed to RecyclingDrawable so the manager can reach recycle and cache settings.
        this.drawable = new RoundClipDrawable<RecyclingDrawable>(drawable);
        this.drawable.setCallback(callback);
        this.matrix = computeMatrix(maxBounds);
    }

    /**
     * Focused images are always placed with a center crop.
     */
    private Matrix computeMatrix(@NonNull final RectF maxBounds) {
        RectF drawableBounds = ScaleMatrices.getDrawableBounds(drawable);
        return ScaleMatrices.createCenterCropMatrix(drawableBounds, new RectF(maxBounds));
    }

    void recycle() {
        // Recycles the wrapped drawable; the wrapper itself is kept.
        drawable.getDrawable().recycle();
    }
}
