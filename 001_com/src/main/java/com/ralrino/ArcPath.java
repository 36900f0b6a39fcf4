/*
 * Builds an arc-like Path between two points for callers of PathProvider. getPath picks an apex
 * point that is equally far from both ends. It then limits how far that apex may sit from the
 * chord midpoint, using cached tangents of half the configured angles, and puts the two cubic
 * control points halfway along the lines to the apex. The setters keep each angle and its tangent
 * in step, and getPath reads only the tangents, so a new angle takes effect on the next getPath
 * call.
 */
package com.ralrino;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

// Creates a curved path between the start and end points
// by approximating an arc with a cubic curve (instead of a straight line)
public class ArcPath extends PathProvider {
  /**
   * Every method below first passes its arguments and an index to PatchProxy.proxy together with
   * this field; when the result reports isSupported, that result is returned and the body is
   * skipped.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public ArcPath() {
  }

  public ArcPath(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  /**
   * Each setter stores the angle in degrees and caches its half-angle tangent, which getPath
   * squares and multiplies by a quarter of the squared chord length.
   */
  public void setMinimumHorizontalAngle(float minimumHorizontalAngle) {
    if (PatchProxy.proxy(new Object[]{new Float(minimumHorizontalAngle)}, this, changeQuickRedirect, false, 10059).isSupported) {
      return;
    }
    this.minimumHorizontalAngle = minimumHorizontalAngle;
    horizontalTangent = halfAngleTangent(minimumHorizontalAngle);
  }

  public float getMinimumHorizontalAngle() {
    return minimumHorizontalAngle;
  }

  public void setMinimumVerticalAngle(float minimumVerticalAngle) {
    if (PatchProxy.proxy(new Object[]{new Float(minimumVerticalAngle)}, this, changeQuickRedirect, false, 10060).isSupported) {
      return;
    }
    this.minimumVerticalAngle = minimumVerticalAngle;
    verticalTangent = halfAngleTangent(minimumVerticalAngle);
  }

  public float getMinimumVerticalAngle() {
    return minimumVerticalAngle;
  }

  public void setMaximumAngle(float maximumAngle) {
    if (PatchProxy.proxy(new Object[]{new Float(maximumAngle)}, this, changeQuickRedirect, false, 10061).isSupported) {
      return;
    }
    this.maximumAngle = maximumAngle;
    this.maximumTangent = halfAngleTangent(maximumAngle);
  }

  public float getMaximumAngle() {
    return maximumAngle;
  }

  /**
   * Maps degrees from 0 to 90 inclusive to tan(arc / 2), so 0 gives 0, 70 gives about 0.700 and 90
   * gives 1; anything outside that range throws IllegalArgumentException.
   */
  private static float halfAngleTangent(float arc) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(arc)}, null, changeQuickRedirect, true, 10062);
    if (proxy.isSupported) {
      return ((Float) proxy.result).floatValue();
    }
    if (arc < 0 || arc > 90) {
      throw new IllegalArgumentException("Arc must be between 0 and 90 degrees");
    }
    return (float) Math.tan(Math.toRadians(arc / 2f));
  }

  @Override
  public Path getPath(float startX, float startY, float endX, float endY) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(startX), new Float(startY), new Float(endX), new Float(endY)}, this, changeQuickRedirect, false, 10063);
    if (proxy.isSupported) {
      return (Path) proxy.result;
    }
    Path path = new Path();
    path.moveTo(startX, startY);
    float changeX = endX - startX;
    float changeY = endY - startY;
    // newDistance is the squared chord length d², and distanceRatio is (d/2)², the squared half
    // chord.
    float newDistance = changeX * changeX + changeY * changeY;
    float distanceRatio = 0.25f * newDistance;
    float midpointX = (startX + endX) / 2f;
    float midpointY = (startY + endY) / 2f;
    float centerX, centerY;
    float minimumDistanceSq;
    boolean reverseHorizontal = startY > endY;
    // The apex is equidistant from both ends. For a mostly vertical move it sits on the vertical
    // line through the endpoint with the smaller y, d²/(2|changeY|) away from it; otherwise it
    // sits on the horizontal line through the endpoint with the larger y. Example: start (0,0) and
    // end (100,100) take the second branch, giving controlDiff 100 and apex (0,100), which is 100
    // from each end.
    if (Math.abs(changeX) < Math.abs(changeY)) {
      float controlDiff;
      controlDiff = Math.abs(newDistance / (changeY * 2));
      centerY = reverseHorizontal ? endY + controlDiff : startY + controlDiff;
      centerX = reverseHorizontal ? endX : startX;
      minimumDistanceSq = distanceRatio * verticalTangent * verticalTangent;
    } else {
      float controlDiff;
      // changeX can be 0 here only when changeY is also 0, that is when start equals end; the
      // guard then leaves the apex on the end point instead of dividing by zero.
      controlDiff = changeX == 0f ? 0f : newDistance / (changeX * 2);
      centerX = reverseHorizontal ? startX + controlDiff : endX - controlDiff;
      centerY = reverseHorizontal ? startY : endY;
      minimumDistanceSq = distanceRatio * horizontalTangent * horizontalTangent;
    }

    // The apex lies on the chord's perpendicular bisector, so its distance h from the midpoint,
    // divided by d/2, is the tangent of the angle between the chord and an end-to-apex line.
    // Comparing h² with distanceRatio times a squared tangent keeps that angle between half the
    // minimum and half the maximum angle without square roots.
    float distanceSqFromMidpoint = (midpointX - centerX) * (midpointX - centerX) + (midpointY - centerY) * (midpointY - centerY);
    float maximumDistanceSq = distanceRatio * maximumTangent * maximumTangent;
    float adjust = 0f;
    if (distanceSqFromMidpoint < minimumDistanceSq) {
      adjust = minimumDistanceSq;
    } else if (distanceSqFromMidpoint > maximumDistanceSq) {
      adjust = maximumDistanceSq;
    }
    // Scaling the midpoint-to-apex vector by sqrt(limit / h²) puts the apex exactly on the limit.
    // Continuing the example: midpoint (50,50), h² 5000, limit 5000·tan²35° ≈ 2452, ratio ≈ 0.700,
    // so the apex moves to about (15,85).
    if (adjust != 0f) {
      float ratio = (float) Math.sqrt(adjust / distanceSqFromMidpoint);
      centerX = midpointX + ratio * (centerX - midpointX);
      centerY = midpointY + ratio * (centerY - midpointY);
    }
    // Each control point lies halfway between an endpoint and the apex, so the curve leaves start
    // heading toward the apex and reaches end from the apex's direction.
    path.cubicTo((startX + centerX) / 2f, (startY + centerY) / 2f, (centerX + endX) / 2f, (centerY + endY) / 2f, endX, endY);
    return path;
  }

  // Angle limits, in degrees, that constrain the control point of the arc.
  private static final float MIN_ANGLE = 0f;
  private static final float MAX_ANGLE_DEFAULT = 70f;

  // Default maximum is a 70 degree arc.
  private static final float DEFAULT_TANGENT = (float) Math.tan(Math
          .toRadians(MAX_ANGLE_DEFAULT / 2f));
  private float minimumHorizontalAngle = MIN_ANGLE;
  private float minimumVerticalAngle = MIN_ANGLE;
  private float maximumAngle = MAX_ANGLE_DEFAULT;
  /**
   * Zero tangents match MIN_ANGLE because tan 0 is 0, and DEFAULT_TANGENT matches the 70 degree
   * default, so the fields are consistent before any setter runs.
   */
  private float horizontalTangent = 0;
  private float verticalTangent = 0;
  private float maximumTangent = DEFAULT_TANGENT;
}
