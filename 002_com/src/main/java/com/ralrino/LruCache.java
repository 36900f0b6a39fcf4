/*
 * A LinkedHashMap that drops its eldest entry as soon as a put makes it hold more than maxSize
 * entries.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K,V> extends LinkedHashMap<K,V> {
     public static ChangeQuickRedirect changeQuickRedirect;
     private int maxSize = 0;

     public LruCache(int maxSize){
          this.maxSize = maxSize;
     }

     /**
      * The no-argument LinkedHashMap constructor keeps insertion order, so the eldest entry is the
      * earliest inserted key and reads do not refresh it. Example: with maxSize 2, putting a, b
      * and c gives size 3 > 2, so a is dropped; with maxSize 0 every new entry is dropped at once.
      */
     @Override
     protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
          PatchProxyResult result = PatchProxy.proxy(new Object[]{eldest}, this, changeQuickRedirect, false,
                  "ad54dd41f1c56902847506341b514675");
          if (result.isSupported) {
               return (Boolean) result.result;
          }
          return size() > maxSize;
     }
}
