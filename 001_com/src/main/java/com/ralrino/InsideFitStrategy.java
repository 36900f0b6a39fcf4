package com.ralrino;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * The whole image inside the target rect, centred.
 */
public class InsideFitStrategy implements MatrixFitStrategy {
    public static final InsideFitStrategy INSTANCE = new InsideFitStrategy();

    @NonNull
    @Override
    public Matrix computeMatrix(@NonNull RectF imageRect, @NonNull Rect targetRect) {
        return ScaleMatrices.createFitCenterMatrix(imageRect, new RectF(targetRect));
    }
}
