package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * A single thumbnail drawable and the matrix that places it into its bounds.
 */
public class ThumbnailItem {
    /**
     * Wrapped so the manager can apply insets and a corner radius scale to any drawable.
     */
    @NonNull
    final RoundClipDrawable<Drawable> drawable;
    @NonNull
    final Matrix matrix;

    ThumbnailItem(@NonNull Drawable drawable,
                  @NonNull View callback,
                  @NonNull RectF maxBounds,
                  @NonNull ScalePosition scalePosition) {
        this.drawable = new RoundClipDrawable<>(drawable);
        // The callback goes on the wrapper, so invalidations reach the view through it.
        this.drawable.setCallback(callback);
        // Computed once from the intrinsic size at construction and never recomputed afterwards.
        this.matrix = computeMatrix(maxBounds, scalePosition);
    }

    /**
     * Computes the matrix for the given drawing bounds and scale position of how the thumbnail
     * should be placed into the bounds.
     */
    private Matrix computeMatrix(@NonNull RectF maxBounds, @NonNull ScalePosition scalePosition) {
        RectF drawableBounds = ScaleMatrices.getDrawableBounds(drawable);
        // NONE means center crop here, not unscaled.
        if (scalePosition == ScalePosition.NONE) {
            return ScaleMatrices.createCenterCropMatrix(drawableBounds,
                    new RectF(maxBounds));
        } else if (scalePosition == ScalePosition.CENTER) {
            return ScaleMatrices.createFitCenterMatrix(drawableBounds,
                    new RectF(maxBounds));
        } else if (scalePosition == ScalePosition.TOP) {
            return ScaleMatrices.createFitStartMatrix(drawableBounds,
                    new RectF(maxBounds));
        } else {
            // Reachable only if ScalePosition gains a value that is not handled above.
            throw new IllegalArgumentException("unknown thumbnail scale position");
        }
    }
}
