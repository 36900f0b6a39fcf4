/*
 * Builds Matrix objects that scale a drawable's bounds into a view's bounds in three ways, plus a
 * helper that turns a Drawable's intrinsic size into bounds at the origin.
 */
package com.ralrino;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ScaleMatrices {
  public static ChangeQuickRedirect changeQuickRedirect;

  public static Matrix createCenterCropMatrix(RectF drawableBounds, RectF viewBounds) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawableBounds, viewBounds}, null, changeQuickRedirect, true, 10082);
    if (proxy.isSupported) {
      return (Matrix) proxy.result;
    }
    // The larger ratio makes the drawable cover the view. A 100×50 drawable in a 200×200 view
    // scales by max(2, 4) = 4 to 400×200, which overflows the view on the left and right.
    float maxViewRatio = Math.max(viewBounds.width() / drawableBounds.width(),
            viewBounds.height() / drawableBounds.height());
    Matrix matrix = new Matrix();
    // Scaling about the drawable's centre keeps that centre fixed, and the translation then moves
    // it onto the view's centre.
    matrix.setScale(maxViewRatio, maxViewRatio, drawableBounds.centerX(),
            drawableBounds.centerY());
    matrix.postTranslate(viewBounds.centerX() - drawableBounds.centerX(),
            viewBounds.centerY() - drawableBounds.centerY());
    return matrix;
  }

  public static Matrix createFitCenterMatrix(RectF drawableBounds, RectF viewBounds) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawableBounds, viewBounds}, null, changeQuickRedirect, true, 10083);
    if (proxy.isSupported) {
      return (Matrix) proxy.result;
    }
    // The smaller ratio fits the drawable inside the view: the same drawable scales by 2 to
    // 200×100 and is centred with 50 spare above and below.
    float minViewRatio = Math.min(viewBounds.width() / drawableBounds.width(),
            viewBounds.height() / drawableBounds.height());
    Matrix matrix = new Matrix();
    matrix.setScale(minViewRatio, minViewRatio, drawableBounds.centerX(),
            drawableBounds.centerY());
    matrix.postTranslate(viewBounds.centerX() - drawableBounds.centerX(),
            viewBounds.centerY() - drawableBounds.centerY());
    return matrix;
  }

  public static Matrix createFitStartMatrix(RectF drawableBounds, RectF viewBounds) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawableBounds, viewBounds}, null, changeQuickRedirect, true, 10084);
    if (proxy.isSupported) {
      return (Matrix) proxy.result;
    }
    float minViewRatio = Math.min(viewBounds.width() / drawableBounds.width(),
            viewBounds.height() / drawableBounds.height());
    Matrix matrix = new Matrix();
    // Only the scale is applied, about the origin, so viewBounds contributes its size but not its
    // position.
    matrix.setScale(minViewRatio, minViewRatio, 0f, 0f);
    return matrix;
  }

  public static RectF getDrawableBounds(Drawable drawable) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawable}, null, changeQuickRedirect, true, 10085);
    // The bounds start at the origin and use the intrinsic width and height. Android reports -1
    // for a drawable without an intrinsic size, and a zero width or height makes the ratios above
    // divide by zero.
    return proxy.isSupported ? (RectF) proxy.result : new RectF(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
  }
}
