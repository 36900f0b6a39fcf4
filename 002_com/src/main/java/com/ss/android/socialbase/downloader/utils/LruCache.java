/*
 * A map bounded by entry count. After each insertion the eldest entry is dropped once size exceeds
 * mMaxSize, and with access order (the default here) eldest means least recently used.
 */
package com.ss.android.socialbase.downloader.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, T> extends LinkedHashMap<K, T> {
   private static final int DEFAULT_SIZE = 4;
   private int mMaxSize;

   public LruCache() {
      this(4, 4);
   }

   public LruCache(int initSize, int maxSize) {
      this(initSize, maxSize, true);
   }

   public LruCache(int initSize, int maxSize, boolean accessOrder) {
      super(initSize, 0.75F, accessOrder);
      this.setMaxSize(maxSize);
   }

   /**
    * Lowering the limit removes nothing now; later insertions each evict at most one entry.
    */
   public void setMaxSize(int maxSize) {
      this.mMaxSize = maxSize;
   }

   @Override
   protected boolean removeEldestEntry(Map.Entry<K, T> eldest) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{eldest}, this, changeQuickRedirect, false, "eca1a10c2b64d2acbffa94f1b784a2fa");
      // With mMaxSize 4, a fifth key makes size 5 > 4, evicting the least recently accessed entry.
      // A supported proxy result replaces this check.
      return result.isSupported ? (Boolean)result.result : this.size() > this.mMaxSize;
   }

   public static ChangeQuickRedirect changeQuickRedirect;
}
