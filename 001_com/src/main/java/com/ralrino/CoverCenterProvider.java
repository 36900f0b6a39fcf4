package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * The image covering the whole target, centred (center crop).
 */
public class CoverCenterProvider implements MatrixProvider {
    private final Matrix matrix;

    public CoverCenterProvider(RectF imageRect, RectF targetRect) {
        matrix = ScaleMatrices.createCenterCropMatrix(imageRect, targetRect);
    }

    @NonNull
    @Override
    public Matrix getMatrix() {
        return matrix;
    }
}
