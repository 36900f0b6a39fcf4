package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * Lays an image out in a target rect: the default fit, the second-best fit and the best fit for the
 * current scale, each for a rotation. setup runs before the other methods.
 */
public interface Transformer {
    void setup(@NonNull RectF imageRect, @NonNull RectF targetRect);

    /** Rebuilds the scale-dependent candidates for the matrix now shown. */
    void adjustScale(@NonNull Matrix matrix);

    @NonNull
    Matrix getTransformMatrix(@NonNull Rotation rotation);

    @NonNull
    Matrix[] getTransformMatrices(Rotation rotation);

    ScaleType getTransformer(@NonNull Rotation rotation);

    ScaleType[] getTransformers();

    @NonNull
    Matrix getBestMatrix(Matrix viewMatrix, @NonNull Rotation rotation);

    @NonNull
    Matrix getDefaultMatrix(@NonNull Rotation rotation);

    @NonNull
    Matrix getSecondBestMatrix(@NonNull Rotation rotation);
}
