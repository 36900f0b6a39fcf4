/*
 * Base for scale strategies that each hold a Matrix; subclasses must implement computeScale. The
 * defaults here return a scale of 1 and disallow rotation. matchesMatrix tests whether a given
 * matrix is roughly the one held.
 */
package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class ScaleType {
  public static ChangeQuickRedirect changeQuickRedirect;

  public ScaleType(Matrix matrix) {
    this.matrix = matrix;
  }

  public float getDefaultScale(float imageWidth, float imageHeight,
                               RectF imageBounds, RectF viewBounds,
                               float amountAlongArc) {
    // Ignores all arguments and returns 1.
    return 1;
  }

  public abstract float computeScale(float imageWidth, float imageHeight,
                                     RectF imageBounds, RectF viewBounds,
                                     float amountAlongArc);

  public boolean isRotationAllowed(TransitionMode transitionMode,
                                   float imageWidth,
                                   RectF initialViewBounds, RectF finalViewBounds,
                                   float amountAlongArc) {
    return false;
  }

  // Fallback angle; -1 unless overridden.
  public float getFallbackAngle(RectF initialViewBounds, RectF finalViewBounds) {
    return -1f;
  }

  public boolean matchesMatrix(Matrix testMatrix) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{testMatrix}, this, changeQuickRedirect, false, 10081);
    // Delegates to MatrixUtils.matricesEqual, which allows a difference of up to 1 per entry. A
    // null matrix field reaches getValues there and throws.
    return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : MatrixUtils.matricesEqual(matrix, testMatrix);
  }

  /**
   * This field is public and mutable, so matchesMatrix compares against whatever matrix was last
   * assigned, which may not be the one passed to the constructor.
   */
  public Matrix matrix;
}
