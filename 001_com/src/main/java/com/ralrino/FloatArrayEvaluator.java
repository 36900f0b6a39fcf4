package com.ralrino;

import android.animation.TypeEvaluator;

import com.meituan.robust.ChangeQuickRedirect;

public class FloatArrayEvaluator implements TypeEvaluator<float[]> {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Create a FloatArrayEvaluator that reuses <code>reuseArray</code> for every evaluate() call.
   * Caution must be taken to ensure that the value returned from
   * {@link android.animation.ValueAnimator#getAnimatedValue()} is not stored and used in a way
   * that requires unique float[] arrays.
   *
   * @param reuseArray The array to modify and return from evaluate
   */
  public FloatArrayEvaluator(float[] reuseArray) {
    // The array is kept by reference. With null, evaluate allocates a new array on each call.
    values = reuseArray;
  }

  /**
   * This function returns the result of linearly interpolating the start and end values, with
   * <code>fraction</code> representing the proportion between the start and end values. The
   * calculation is a simple parametric calculation on each of the separate components in the
   * <code>float[]</code> array.
   *
   * @param fraction   The fraction from the starting to the ending values
   * @param startValue The start value.
   * @param endValue   The end value.
   * @return A float[] where each element is the linear interpolation between the same
   * element in startValue and endValue multiplied by <code>fraction</code>.
   */
  @Override
  public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
    // The loop runs over ret.length, so start and end need at least that many elements. With a
    // reuse array, any extra input elements are ignored.
    float[] ret = values != null ? values : new float[startValue.length];
    for (int i = 0; i < ret.length; i++) {
      ret[i] = startValue[i] + (fraction * (endValue[i] - startValue[i]));
    }
    return ret;
  }

  private float[] values;
}
