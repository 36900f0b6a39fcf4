/*
 * Callback that receives a path string together with a boolean flag in onFlagChanged.
 */
package com.ralrino;

public interface FlagChangeListener {
  void onFlagChanged(String path, boolean flag);
}
