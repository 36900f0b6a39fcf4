package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * The whole image inside the target, centred (fit center).
 */
public class InsideCenterProvider implements MatrixProvider {
    private final Matrix matrix;

    public InsideCenterProvider(RectF imageRect, RectF targetRect) {
        matrix = ScaleMatrices.createFitCenterMatrix(imageRect, targetRect);
    }

    @NonNull
    @Override
    public Matrix getMatrix() {
        return matrix;
    }
}
