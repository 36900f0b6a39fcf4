package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * The image at its own size, its centre moved onto the target's centre.
 */
public class TranslateOnlyProvider implements MatrixProvider {
    private final Matrix matrix = new Matrix();

    public TranslateOnlyProvider(RectF imageRect, RectF targetRect) {
        matrix.setTranslate(targetRect.centerX() - imageRect.centerX(), targetRect.centerY() - imageRect.centerY());
    }

    @NonNull
    @Override
    public Matrix getMatrix() {
        return matrix;
    }
}
