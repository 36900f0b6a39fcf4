/*
 * Declares one operation that derives a matrix from start bounds, end bounds and an input matrix.
 */
package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;

public interface MatrixTransform {
    Matrix transform(RectF startBounds, RectF endBounds, Matrix matrix);
}
