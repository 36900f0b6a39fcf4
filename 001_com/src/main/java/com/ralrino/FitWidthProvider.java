package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * The image scaled to the target's width, its top on the target's top.
 */
public class FitWidthProvider implements MatrixProvider {
    private final Matrix matrix = new Matrix();

    public FitWidthProvider(RectF imageRect, RectF targetRect) {
        float scale = targetRect.width() / imageRect.width();
        matrix.setTranslate(-imageRect.left, -imageRect.top);
        matrix.postScale(scale, scale);
        matrix.postTranslate(targetRect.left, targetRect.top);
    }

    @NonNull
    @Override
    public Matrix getMatrix() {
        return matrix;
    }
}
