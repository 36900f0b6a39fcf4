/*
 * Holds the same candidate matrices and selection logic as the rect-fit transformer, plus four
 * fixed per-rotation matrices that getTransformMatrix returns. setup must run before any other
 * method, since all of them read targetRect or the providers it builds. The 90 and 270 matrices
 * rotate the target, move it back to the origin, then append a cover mapping into the swapped
 * width and height; the 180 matrix starts from a fit-width mapping instead. getBestMatrix,
 * getDefaultMatrix, getTransformer and getSecondBestMatrix use only the base, cover and mirror
 * candidates.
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

public class RotationTransformer implements Transformer {
    protected MatrixProvider baseMatrix;
    protected MatrixProvider secondMatrix;
    protected MatrixProvider mirrorBaseMatrix;
    protected MatrixProvider mirrorMatrix;

    protected MatrixProvider normalMatrix;
    protected MatrixProvider rotate90Matrix;
    protected MatrixProvider rotate180Matrix;
    protected MatrixProvider rotate270Matrix;

    protected MatrixProvider fitMatrix;
    protected MatrixProvider secondFitMatrix;
    protected MatrixProvider mirrorFitBaseMatrix;
    protected MatrixProvider mirrorFitMatrix;

    protected RectF targetRect;

    // Rotates the target by 90 degrees, moves it back to the origin and fits the image into the swapped bounds.
    private static MatrixProvider createRotated90(@NonNull final RectF imageRect, @NonNull final RectF targetRect) {
        final Matrix rotated = new Matrix();
        rotated.postRotate(90);

        RectF r = new RectF(targetRect);
        // Example: target (0,0,100,50) rotated by 90 maps to (-50,0,0,100). The translate of
        // (50,0) then puts its top-left back at the origin before the cover mapping into a 50 by
        // 100 box.
        rotated.mapRect(r);
        rotated.postTranslate(-r.left, -r.top);
        rotated.postConcat(new CoverCenterProvider(imageRect,
                new RectF(0, 0, targetRect.height(), targetRect.width())).getMatrix());
        // The same Matrix instance is returned on each call, so a caller that changes it changes
        // every later result.
        return new MatrixProvider() {
            @NonNull
            @Override
            public Matrix getMatrix() {
                return rotated;
            }
        };
    }

    /**
     * Rotates the fit-width matrix in place by 180 and shifts the mapped target back to the
     * origin. The provider's own matrix is modified, and that same provider is returned.
     */
    private static MatrixProvider createRotated180(@NonNull RectF imageRect, @NonNull RectF targetRect) {
        MatrixProvider rotated180 = new FitWidthProvider(imageRect, targetRect);
        rotated180.getMatrix().postRotate(180);

        RectF r = new RectF(targetRect);
        // Maps through the whole matrix so far, fit included, so the translation undoes the
        // combined offset and not just the rotation's.
        rotated180.getMatrix().mapRect(r, r);
        rotated180.getMatrix().postTranslate(-r.left, -r.top);
        return rotated180;
    }

    /**
     * Same steps as createRotated90 at 270 degrees: target (0,0,100,50) maps to (0,-100,50,0), so
     * the translate is (0,100).
     */
    private static MatrixProvider createRotated270(@NonNull final RectF imageRect, @NonNull final RectF targetRect) {
        final Matrix rotated = new Matrix();
        rotated.postRotate(270);

        RectF r = new RectF(targetRect);
        rotated.mapRect(r);
        rotated.postTranslate(-r.left, -r.top);
        rotated.postConcat(new CoverCenterProvider(imageRect,
                new RectF(0, 0, targetRect.height(), targetRect.width())).getMatrix());
        return new MatrixProvider() {
            @NonNull
            @Override
            public Matrix getMatrix() {
                return rotated;
            }
        };
    }

    @Override
    public void setup(@NonNull RectF imageRect, @NonNull RectF targetRect) {
        this.baseMatrix = new InsideCenterProvider(imageRect, targetRect);
        this.normalMatrix = new FitWidthProvider(imageRect, targetRect);
        this.secondMatrix = new CoverCenterProvider(imageRect, targetRect);
        this.mirrorMatrix = new TranslateOnlyProvider(imageRect, targetRect);
        this.mirrorBaseMatrix = new TranslateOnlyProvider(imageRect, targetRect);

        // Copied so later changes to the caller's rect don't move the pivot. The helpers below
        // still receive the caller's rect, read at this moment.
        this.targetRect = new RectF(targetRect);
        this.rotate90Matrix = createRotated90(imageRect, targetRect);
        this.rotate180Matrix = createRotated180(imageRect, targetRect);
        this.rotate270Matrix = createRotated270(imageRect, targetRect);
        this.fitMatrix = ImageMatrices.rotatedFitCenter(imageRect, targetRect);
        this.secondFitMatrix = ImageMatrices.rotatedFitStart(imageRect, targetRect);
        this.mirrorFitMatrix = ImageMatrices.rotatedFitEnd(imageRect, targetRect);
        this.mirrorFitBaseMatrix = ImageMatrices.rotatedFitEnd(imageRect, targetRect);
    }

    @Override
    public void adjustScale(@NonNull Matrix matrix) {
        // Example: a matrix at scale 4 gives 0.25, shrinking both mirror matrices to a quarter
        // about the target centre. Each call starts again from the base copies.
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
        switch (rotation) {
            case ROTATE_NORMAL:
                return normalMatrix.getMatrix();
            case ROTATE_90:
                return rotate90Matrix.getMatrix();
            case ROTATE_180:
                return rotate180Matrix.getMatrix();
            case ROTATE_270:
                return rotate270Matrix.getMatrix();
            // Any Rotation value other than the four handled ones throws.
            default:
                throw new IllegalArgumentException("unknown imageRotateDegrees");
        }
    }

    @Override
    @NonNull
    public Matrix[] getTransformMatrices(Rotation rotation) {
        // Always empty here, unlike the rect-fit version's single matrix.
        return new Matrix[0];
    }

    @Override
    public ScaleType getTransformer(@NonNull Rotation rotation) {
        // Uses the base-and-fit combination, not the per-rotation matrix returned by
        // getTransformMatrix.
        return new MatrixTransformation(ImageMatrices.rotateByMatrix(baseMatrix.getMatrix(), fitMatrix.getMatrix(), targetRect, rotation));
    }

    @Override
    public ScaleType[] getTransformers() {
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
        // The mirror candidate is kept only if it scales above the base one, so the list always
        // has two or three entries and the fallback index 0 exists.
        if (m3Scale > m1Scale) {
            sizeStrategyPairs.add(Pair.create(m3Scale, m3));
        }
        // Sorts ascending by scale, keeping stable order for ties. For example, scales 1.5, 0.8,
        // 2.0 become 0.8, 1.5, 2.0, and a view at scale 1.0 gets the 1.5 matrix when the
        // comparison accepts it.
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
        // Identical to the getTransformer matrix, not the per-rotation one from
        // getTransformMatrix.
        return ImageMatrices.rotateByMatrix(baseMatrix.getMatrix(), fitMatrix.getMatrix(), targetRect, rotation);
    }

    @NonNull
    @Override
    public Matrix getSecondBestMatrix(@NonNull Rotation rotation) {
        Matrix m2 = ImageMatrices.rotateByInverse(secondMatrix.getMatrix(), secondFitMatrix.getMatrix(), targetRect, rotation);
        Matrix m3 = ImageMatrices.rotateByTranspose(mirrorMatrix.getMatrix(), mirrorFitMatrix.getMatrix(), targetRect, rotation);
        // Ties favour the cover candidate. The mirror one competes regardless of how it compares
        // with the base.
        if (MatrixUtils.getScale(m2) >= MatrixUtils.getScale(m3)) {
            return m2;
        } else {
            return m3;
        }
    }
}
