/*
 * Mutable record of one traced call. Scene, class name, method, type and beginTime are set by the
 * constructors, while endTime and extra are filled in later through the setters and stay 0 and
 * null until then.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

public class TraceInfo {
  public static ChangeQuickRedirect changeQuickRedirect;

  public String scene;
  public String className;
  public String method;
  public String type;
  public long beginTime;
  public long endTime;
  public String extra;

  public TraceInfo() {

  }

  public TraceInfo(String scene, String className, String method, long beginTime, String type) {
    this.scene = scene;
    this.className = className;
    this.method = method;
    this.beginTime = beginTime;
    this.type = type;
  }

  /**
   * This form leaves scene null, so callers that need a scene must use the five-argument
   * constructor or set the field.
   */
  public TraceInfo(String className, String method, long beginTime, String type) {
    this.className = className;
    this.method = method;
    this.beginTime = beginTime;
    this.type = type;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }
}
