/*
 * Abstract source of the Path a transition follows from a start point to an end point; the Context
 * constructor ignores its arguments.
 */
package com.ralrino;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;

public abstract class PathProvider {
  public static ChangeQuickRedirect changeQuickRedirect;

  public PathProvider() {
  }

  public PathProvider(Context context, AttributeSet attributeSet) {
  }

  public abstract Path getPath(float startX, float startY, float endX, float endY);
}
