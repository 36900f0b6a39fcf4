package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Starts a change of aspect ratio from the old height: the new layout is scaled so its display
 * rect has the old one's height and centre.
 */
public class HeightScaleStrategy implements MatrixTransform {
    public static final HeightScaleStrategy INSTANCE = new HeightScaleStrategy();

    @Override
    public Matrix transform(RectF startBounds, RectF endBounds, Matrix matrix) {
        if (endBounds.height() <= 0) {
            return null;
        }
        float scale = startBounds.height() / endBounds.height();
        matrix.postScale(scale, scale, endBounds.centerX(), endBounds.centerY());
        matrix.postTranslate(startBounds.centerX() - endBounds.centerX(), startBounds.centerY() - endBounds.centerY());
        return matrix;
    }
}
