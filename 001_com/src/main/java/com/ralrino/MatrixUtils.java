/*
 * Reads scale, translation and rotation from a Matrix's nine values, and compares two matrices
 * entry by entry. Each method copies the values into a new array before reading them.
 */
package com.ralrino;

import android.graphics.Matrix;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MatrixUtils {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Returns the length of the first column, which keeps the x scale through a rotation: a matrix
   * scaled by 2 and rotated 90 degrees has MSCALE_X 0 and MSKEW_Y 2, giving 2.
   */
  public static float getScale(Matrix matrix) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{matrix}, null, changeQuickRedirect, true, 10088);
    if (proxy.isSupported) {
      return ((Float) proxy.result).floatValue();
    }
    float[] f = new float[9];
    matrix.getValues(f);

    // Note: only factoring width of scaleX
    return (float) Math.sqrt(f[Matrix.MSCALE_X] * f[Matrix.MSCALE_X] +
            f[Matrix.MSKEW_Y] * f[Matrix.MSKEW_Y]);
  }

  public static float[] getTranslation(Matrix matrix) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{matrix}, null, changeQuickRedirect, true, 10089);
    if (proxy.isSupported) {
      return (float[]) proxy.result;
    }
    float[] f = new float[9];
    matrix.getValues(f);
    return new float[]{f[Matrix.MTRANS_X], f[Matrix.MTRANS_Y]};
  }

  public static float getRotation(Matrix matrix) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{matrix}, null, changeQuickRedirect, true, 10090);
    if (proxy.isSupported) {
      return ((Float) proxy.result).floatValue();
    }
    float[] f = new float[9];
    matrix.getValues(f);
    // Takes atan2 of MSKEW_X over MSCALE_X in degrees, rounded to a whole number. After
    // setRotate(30), MSKEW_X is -sin 30°, so this returns -30.
    return (float) Math.round(Math.atan2(f[Matrix.MSKEW_X],
            f[Matrix.MSCALE_X]) * (180 / Math.PI));
  }

  public static boolean matricesEqual(Matrix matrixA, Matrix matrixB) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{matrixA, matrixB}, null, changeQuickRedirect, true, 10091);
    if (proxy.isSupported) {
      return ((Boolean) proxy.result).booleanValue();
    }
    float[] f = new float[9];
    matrixA.getValues(f);
    float[] g = new float[9];
    matrixB.getValues(g);
    for (int i = 0; i < f.length; i++) {
      // Each of the nine entries uses roughlyEqual's absolute tolerance of 1, so scale factors of
      // 1.0 and 1.9 count as equal.
      if (!FloatComparisons.roughlyEqual(f[i], g[i])) {
        return false;
      }
    }
    return true;
  }

}
