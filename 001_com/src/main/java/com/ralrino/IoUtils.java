package com.ralrino;

import java.io.Closeable;

public class IoUtils {
  /**
   * Closes quietly: null is skipped and any Throwable, errors included, is swallowed.
   */
  public static void close(Closeable closeable) {
    try {
      if (closeable != null) closeable.close();
    } catch (Throwable ignored){}
  }
}
