package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A scale strategy fixed to one matrix: its scale is the matrix's scale.
 */
public class MatrixTransformation extends ScaleType {

    public MatrixTransformation(Matrix matrix) {
        super(matrix);
    }

    @Override
    public float computeScale(float imageWidth, float imageHeight, RectF imageBounds, RectF viewBounds,
                              float amountAlongArc) {
        return MatrixUtils.getScale(matrix);
    }
}
