/*
 * Float comparisons with tolerance, in two grades. The rough family treats values less than 1
 * apart as equal, and the close family uses 0.001. Each ordering test combines a plain comparison
 * with its family's equality check, and every method first defers to PatchProxy.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FloatComparisons {
  public static ChangeQuickRedirect changeQuickRedirect;

  // Checks approximately.
  public static boolean roughlyEqual(float f, float g) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(f), new Float(g)}, null, changeQuickRedirect, true, 10072);
    // The bound is strict: 3.0 and 3.9 are roughly equal, but 3.0 and 4.0 are not. A NaN argument
    // makes the comparison false.
    return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : Math.abs(f - g) < 1f;
  }

  public static boolean roughlyGreaterOrEqual(float f, float g) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(f), new Float(g)}, null, changeQuickRedirect, true, 10073);
    // True when f is larger or within 1 of g, so 4.5 counts as roughly greater than or equal to 5.
    return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : f >= g || roughlyEqual(f, g);
  }

  public static boolean definitelyGreater(float f, float g) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(f), new Float(g)}, null, changeQuickRedirect, true, 10074);
    // Requires f to exceed g by at least 1: 5.5 against 5 gives false, and 6 against 5 gives true.
    return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : f > g && !roughlyEqual(f, g);
  }

  public static boolean roughlyLessOrEqual(float f, float g) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(f), new Float(g)}, null, changeQuickRedirect, true, 10075);
    return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : f <= g || roughlyEqual(f, g);
  }

  /**
   * Mirror of definitelyGreater: f must be at least 1 below g.
   */
  public static boolean definitelyLess(float f, float g) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(f), new Float(g)}, null, changeQuickRedirect, true, 10076);
    return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : f < g && !roughlyEqual(f, g);
  }

  public static boolean closelyEqual(float f, float g) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(f), new Float(g)}, null, changeQuickRedirect, true, 10077);
    // Same shape as roughlyEqual with a 0.001 band, so 0.5 and 0.5005 count as equal while 0.5 and
    // 0.502 do not.
    return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : Math.abs(f - g) < 0.001f;
  }

  public static boolean definitelyGreaterClose(float f, float g) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(f), new Float(g)}, null, changeQuickRedirect, true, 10078);
    // f must exceed g by at least 0.001, so differences inside the close band never count as
    // greater.
    return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : f > g && !closelyEqual(f, g);
  }

  public static boolean closelyLessOrEqual(float f, float g) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(f), new Float(g)}, null, changeQuickRedirect, true, 10079);
    return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : f <= g || closelyEqual(f, g);
  }

  public static boolean definitelyLessClose(float f, float g) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(f), new Float(g)}, null, changeQuickRedirect, true, 10080);
    return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : f < g && !closelyEqual(f, g);
  }
}
