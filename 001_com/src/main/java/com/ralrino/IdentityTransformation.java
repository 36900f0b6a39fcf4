package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The scale strategy that leaves the image as it is: identity matrix, scale 1.
 */
public class IdentityTransformation extends ScaleType {

    public IdentityTransformation() {
        super(new Matrix());
    }

    @Override
    public float computeScale(float imageWidth, float imageHeight, RectF imageBounds, RectF viewBounds,
                              float amountAlongArc) {
        return 1f;
    }
}
