/*
 * Builds several image-to-target matrices in setup and chooses among them by their scale. setup
 * must run first, because every other method reads targetRect or the providers it creates.
 * adjustScale rewrites the two mirror matrices from their untouched base copies, so calling it
 * again replaces the earlier scaling rather than compounding it. getBestMatrix sorts two or three
 * candidates by ascending scale and returns the first one the float comparison accepts as above
 * the view's current scale, falling back to the smallest. getDefaultMatrix, getTransformMatrix and
 * getTransformer all use the same base-and-fit combination.
 */
package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RectFitTransformer implements Transformer {
    protected MatrixProvider baseMatrix;
    protected MatrixProvider secondMatrix;
    protected MatrixProvider mirrorBaseMatrix;
    protected MatrixProvider mirrorMatrix;

    protected MatrixProvider fitMatrix;
    protected MatrixProvider secondFitMatrix;
    protected MatrixProvider mirrorFitBaseMatrix;
    protected MatrixProvider mirrorFitMatrix;

    /**
     * Private copy of the target taken in setup, used as the pivot and rotation frame for every
     * derived matrix.
     */
    protected RectF targetRect;

    @Override
    public void setup(@NonNull RectF imageRect, @NonNull RectF targetRect) {
        this.targetRect = new RectF(targetRect);
        this.baseMatrix = new InsideCenterProvider(imageRect, targetRect);
        this.secondMatrix = new CoverCenterProvider(imageRect, targetRect);
        // Separate mirror and mirror-base providers let adjustScale always start from the base and
        // write into the working one.
        this.mirrorMatrix = new TranslateOnlyProvider(imageRect, targetRect);
        this.mirrorBaseMatrix = new TranslateOnlyProvider(imageRect, targetRect);
        this.fitMatrix = ImageMatrices.rotatedFitCenter(imageRect, targetRect);
        this.secondFitMatrix = ImageMatrices.rotatedFitStart(imageRect, targetRect);
        // Likewise two separate fit-end providers: one working copy, and one kept as the base for
        // adjustScale.
        this.mirrorFitMatrix = ImageMatrices.rotatedFitEnd(imageRect, targetRect);
        this.mirrorFitBaseMatrix = ImageMatrices.rotatedFitEnd(imageRect, targetRect);
    }

    @Override
    public void adjustScale(@NonNull Matrix matrix) {
        // Inverse of the given matrix's scale. A matrix at scale 2 gives 0.5, so both mirror
        // matrices are shrunk to half about the target centre, applied before their base mapping.
        float minScale = 1 / MatrixUtils.getScale(matrix);
        Matrix m2 = new Matrix(mirrorBaseMatrix.getMatrix());
        m2.preScale(minScale, minScale, targetRect.centerX(), targetRect.centerY());
        this.mirrorMatrix.getMatrix().set(m2);

        m2 = new Matrix(mirrorFitBaseMatrix.getMatrix());
        m2.preScale(minScale, minScale, targetRect.centerX(), targetRect.centerY());
        this.mirrorFitMatrix.getMatrix().set(m2);
    }

    @Override
    @NonNull
    public Matrix getTransformMatrix(@NonNull Rotation rotation) {
        return ImageMatrices.rotateByMatrix(baseMatrix.getMatrix(), fitMatrix.getMatrix(), targetRect, rotation);
    }

    @Override
    @NonNull
    public Matrix[] getTransformMatrices(Rotation rotation) {
        // Holds only one matrix, identical to getTransformMatrix's result.
        return new Matrix[] {
                ImageMatrices.rotateByMatrix(baseMatrix.getMatrix(), fitMatrix.getMatrix(), targetRect, rotation)
        };
    }

    @Override
    public ScaleType getTransformer(@NonNull Rotation rotation) {
        return new MatrixTransformation(ImageMatrices.rotateByMatrix(baseMatrix.getMatrix(), fitMatrix.getMatrix(), targetRect, rotation));
    }

    @Override
    public ScaleType[] getTransformers() {
        // Always a single identity transformation, independent of setup.
        return new ScaleType[] {
                new IdentityTransformation()
        };
    }

    @Override
    @NonNull
    public Matrix getBestMatrix(Matrix viewMatrix, @NonNull Rotation rotation) {
        Matrix m1 = ImageMatrices.rotateByMatrix(baseMatrix.getMatrix(), fitMatrix.getMatrix(), targetRect, rotation);
        Matrix m2 = ImageMatrices.rotateByInverse(secondMatrix.getMatrix(), secondFitMatrix.getMatrix(), targetRect, rotation);
        Matrix m3 = ImageMatrices.rotateByTranspose(mirrorMatrix.getMatrix(), mirrorFitMatrix.getMatrix(), targetRect, rotation);

        float m1Scale = MatrixUtils.getScale(m1);
        float m2Scale = MatrixUtils.getScale(m2);
        float m3Scale = MatrixUtils.getScale(m3);

        List<Pair<Float, Matrix>> sizeStrategyPairs = new ArrayList<>();
        sizeStrategyPairs.add(Pair.create(m1Scale, m1));
        sizeStrategyPairs.add(Pair.create(m2Scale, m2));
        // The mirror candidate joins only when its scale beats the base candidate's, so the list
        // holds two or three entries and the fallback below always has an element.
        if (m3Scale > m1Scale) {
            sizeStrategyPairs.add(Pair.create(m3Scale, m3));
        }
        // Sorts ascending by scale, and Collections.sort is stable, so equal scales keep insertion
        // order. Example: scales 1.0, 2.5, 1.8 sort to 1.0, 1.8, 2.5, and a current scale of 1.2
        // returns the 1.8 matrix if the comparison accepts it.
        Collections.sort(sizeStrategyPairs, new Comparator<Pair<Float, Matrix>>() {
            @Override
            public int compare(Pair<Float, Matrix> lhs, Pair<Float, Matrix> rhs) {
                if (lhs.first > rhs.first) {
                    return 1;
                } else if (lhs.first < rhs.first) {
                    return -1;
                }
                return 0;
            }
        });

        final float currentScale = MatrixUtils.getScale(viewMatrix);
        // Candidates are sorted by ascending scale; take the first one accepted against the current scale.
        for (int i = 0; i < sizeStrategyPairs.size(); i++) {
            Pair<Float, Matrix> pair = sizeStrategyPairs.get(i);
            if (FloatComparisons.definitelyGreaterClose(pair.first, currentScale)) {
                return pair.second;
            }
        }

        // Otherwise fall back to the smallest scale.
        return sizeStrategyPairs.get(0).second;
    }

    @NonNull
    @Override
    public Matrix getDefaultMatrix(@NonNull Rotation rotation) {
        return ImageMatrices.rotateByMatrix(baseMatrix.getMatrix(), fitMatrix.getMatrix(), targetRect, rotation);
    }

    @NonNull
    @Override
    public Matrix getSecondBestMatrix(@NonNull Rotation rotation) {
        Matrix m2 = ImageMatrices.rotateByInverse(secondMatrix.getMatrix(), secondFitMatrix.getMatrix(), targetRect, rotation);
        Matrix m3 = ImageMatrices.rotateByTranspose(mirrorMatrix.getMatrix(), mirrorFitMatrix.getMatrix(), targetRect, rotation);
        // Ties go to the cover candidate. Unlike in getBestMatrix, the mirror candidate competes
        // here whatever its scale relative to the base one.
        if (MatrixUtils.getScale(m2) >= MatrixUtils.getScale(m3)) {
            return m2;
        } else {
            return m3;
        }
    }
}
