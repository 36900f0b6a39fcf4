/*
 * Builds image matrices that account for a quarter turn. The three rotated* factories compose a
 * rotation of the view frame with a fitting matrix from a provider class and return the result
 * wrapped in a MatrixProvider. applyRotation picks a copy of one of two precomputed matrices and,
 * for two of the cases, adds a half turn. The three rotateBy* methods pass their arguments
 * straight to applyRotation.
 */
package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ImageMatrices {
  public static ChangeQuickRedirect changeQuickRedirect;

  public static MatrixProvider rotatedFitCenter(RectF drawableBounds, RectF viewBounds) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawableBounds, viewBounds}, null, changeQuickRedirect, true, 10064);
    if (proxy.isSupported) {
      return (MatrixProvider) proxy.result;
    }
    // Rotates the view bounds by 90 degrees and moves them back to the origin,
    // then fits the drawable into the bounds with width and height swapped.
    Matrix base = new Matrix();
    // Rotating 90 degrees about the origin sends (x, y) to (-y, x), so a view of (0,0,200,100)
    // maps to (-100,0,0,200). Translating by the mapped left and top brings it back to
    // (0,0,100,200), which equals dstRect.
    base.postRotate(90);
    RectF srcRect = new RectF(viewBounds);
    base.mapRect(srcRect);
    base.postTranslate(-srcRect.left, -srcRect.top);

    RectF dstRect = new RectF(0, 0, viewBounds.height(), viewBounds.width());
    Matrix rotated = new InsideCenterProvider(drawableBounds, dstRect).getMatrix();
    // postConcat applies the provider's matrix after the rotation and translation, so points are
    // turned first and fitted second.
    base.postConcat(rotated);
    // The same Matrix object is returned on every call, so a caller that modifies it changes what
    // later calls return.
    return new MatrixProvider() {
      @NonNull
      @Override
      public Matrix getMatrix() {
        return base;
      }
    };
  }

  public static MatrixProvider rotatedFitStart(RectF drawableBounds, RectF viewBounds) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawableBounds, viewBounds}, null, changeQuickRedirect, true, 10065);
    if (proxy.isSupported) {
      return (MatrixProvider) proxy.result;
    }
    // See rotatedFitCenter method comments
    Matrix base = new Matrix();
    base.postRotate(90);
    RectF srcRect = new RectF(viewBounds);
    base.mapRect(srcRect);
    base.postTranslate(-srcRect.left, -srcRect.top);

    RectF dstRect = new RectF(0, 0, viewBounds.height(), viewBounds.width());
    // These are the same steps as rotatedFitCenter, except that the fitting matrix comes from
    // CoverCenterProvider.
    Matrix rotated = new CoverCenterProvider(drawableBounds, dstRect).getMatrix();
    base.postConcat(rotated);
    return new MatrixProvider() {
      @NonNull
      @Override
      public Matrix getMatrix() {
        return base;
      }
    };
  }

  public static MatrixProvider rotatedFitEnd(RectF drawableBounds, RectF viewBounds) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawableBounds, viewBounds}, null, changeQuickRedirect, true, 10066);
    if (proxy.isSupported) {
      return (MatrixProvider) proxy.result;
    }
    // See rotatedFitCenter method comments
    Matrix base = new Matrix();
    base.postRotate(90);
    RectF srcRect = new RectF(viewBounds);
    base.mapRect(srcRect);
    base.postTranslate(-srcRect.left, -srcRect.top);

    RectF dstRect = new RectF(0, 0, viewBounds.height(), viewBounds.width());
    // Here the fitting matrix comes from TranslateOnlyProvider; the rotation steps are unchanged.
    Matrix rotated = new TranslateOnlyProvider(drawableBounds, dstRect).getMatrix();
    base.postConcat(rotated);
    return new MatrixProvider() {
      @NonNull
      @Override
      public Matrix getMatrix() {
        return base;
      }
    };
  }

  public static Matrix rotateByMatrix(
          Matrix fitCenter,
          Matrix inverseFitCenterRotated,
          RectF viewBounds,
          Rotation rotation) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fitCenter, inverseFitCenterRotated, viewBounds, rotation}, null, changeQuickRedirect, true, 10067);
    // rotateByMatrix, rotateByInverse and rotateByTranspose behave the same after the patch check:
    // each returns applyRotation with its arguments unchanged.
    return proxy.isSupported ? (Matrix) proxy.result : applyRotation(fitCenter, inverseFitCenterRotated,
            viewBounds, rotation);
  }

  public static Matrix rotateByInverse(
          Matrix fitCenter,
          Matrix inverseFitCenterRotated,
          RectF viewBounds,
          Rotation rotation) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fitCenter, inverseFitCenterRotated, viewBounds, rotation}, null, changeQuickRedirect, true, 10068);
    if (proxy.isSupported) {
      return (Matrix) proxy.result;
    }
    return applyRotation(fitCenter, inverseFitCenterRotated,
            viewBounds, rotation);
  }

  public static Matrix rotateByTranspose(
          Matrix fitCenter,
          Matrix inverseFitCenterRotated,
          RectF viewBounds,
          Rotation rotation) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fitCenter, inverseFitCenterRotated, viewBounds, rotation}, null, changeQuickRedirect, true, 10069);
    if (proxy.isSupported) {
      return (Matrix) proxy.result;
    }
    return applyRotation(fitCenter, inverseFitCenterRotated,
            viewBounds, rotation);
  }

  public static Matrix applyRotation(
          Matrix fitCenter,
          Matrix inverseFitCenterRotated,
          RectF viewBounds,
          Rotation rotation) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fitCenter, inverseFitCenterRotated, viewBounds, rotation}, null, changeQuickRedirect, true, 10070);
    if (proxy.isSupported) {
      return (Matrix) proxy.result;
    }
    // Every case copies its source matrix, so fitCenter and inverseFitCenterRotated are never
    // modified. A null rotation throws NullPointerException from the switch itself, and an
    // unlisted enum value throws IllegalArgumentException.
    Matrix copy;
    switch (rotation) {
      case ROTATE_NORMAL:
        copy = new Matrix(fitCenter);
        break;
      case ROTATE_90:
        copy = new Matrix(inverseFitCenterRotated);
        break;
      case ROTATE_180:
        copy = new Matrix(fitCenter);
        RectF mapped = new RectF();
        // The half turn pivots on the centre of viewBounds as mapped by the copy. With an identity
        // fitCenter and viewBounds (0,0,200,100), the pivot is (100,50) and (0,0) ends at
        // (200,100).
        copy.mapRect(mapped, viewBounds);
        copy.postRotate(180, mapped.centerX(), mapped.centerY());
        break;
      case ROTATE_270:
        copy = new Matrix(inverseFitCenterRotated);
        // mapped is still in scope here from the ROTATE_180 case because all cases share one
        // switch block.
        mapped = new RectF();
        copy.mapRect(mapped, viewBounds);
        copy.postRotate(180, mapped.centerX(), mapped.centerY());
        break;
      default:
        throw new IllegalArgumentException("unknown imageRotateDegrees");
    }
    return copy;
  }
}
