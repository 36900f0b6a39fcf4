/*
 * Turns an animated Float fraction into a point on a Path and writes that point through a wrapped
 * PointF property, so animating this property moves the target along the path. The path length is
 * measured once, in the constructor.
 */
package com.ralrino;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PathProperty<T> extends Property<T, Float> {
  public static ChangeQuickRedirect changeQuickRedirect;

  PathProperty(Property<T, PointF> baseProperty, Path path) {
    super(Float.class, baseProperty.getName());
    this.baseProperty = baseProperty;
    pathMeasure = new PathMeasure(path, false);
    pathLength = pathMeasure.getLength();
  }

  @Override
  public Float get(T object) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 10092);
    // Returns the last fraction passed to set, not a value read from the object; before any set it
    // is 0.
    return proxy.isSupported ? (Float) proxy.result : fraction;
  }

  @Override
  public void set(T object, Float value) {
    if (PatchProxy.proxy(new Object[]{object, value}, this, changeQuickRedirect, false, 10093).isSupported) {
      return;
    }
    fraction = value;
    // A fraction of 0.5 on a path 300 long asks for the position 150 along it.
    pathMeasure.getPosTan(pathLength * value, position, null);
    tempPoint.x = position[0];
    tempPoint.y = position[1];
    // The same PointF is passed on every call, so a base property that keeps the object will see
    // its coordinates change on the next set.
    baseProperty.set(object, tempPoint);
  }

  private float fraction;
  private final Property<T, PointF> baseProperty;
  private final PathMeasure pathMeasure;
  private final float pathLength;
  private final float[] position = new float[2];
  private final PointF tempPoint = new PointF();
}
