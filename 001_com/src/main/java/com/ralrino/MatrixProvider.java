package com.ralrino;

import android.graphics.Matrix;
import android.support.annotation.NonNull;

/**
 * Hands out a matrix that places an image into a target rect. Implementations return the same
 * instance on every call, so changes made to it persist.
 */
public interface MatrixProvider {
    @NonNull
    Matrix getMatrix();
}
