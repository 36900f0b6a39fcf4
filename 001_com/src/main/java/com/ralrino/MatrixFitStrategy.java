package com.ralrino;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * Places an image rect into a rect of the view (a card the image opens from or closes to).
 */
public interface MatrixFitStrategy {
    @NonNull
    Matrix computeMatrix(@NonNull RectF imageRect, @NonNull Rect targetRect);
}
