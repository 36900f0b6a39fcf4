package com.ralrino;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {
  public static boolean isEmpty(List<?> list) {
    return list == null || list.size() == 0;
  }

  /**
   * Null input gives null and an empty collection gives "". Null elements are appended as "null".
   * For example, [a, b] with "," gives "a,b".
   */
  public static String join(Collection<String> list, String delimter) {
    if (list == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (String value : list) {
      if (first) {
        first = false;
      } else {
        sb.append(delimter);
      }
      sb.append(value);
    }
    return sb.toString();
  }
}
