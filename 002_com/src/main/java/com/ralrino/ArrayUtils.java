/*
 * Static helpers convert between List<Long> and long[] and build new object arrays by
 * concatenating, inserting one element, or copying a range. Every method first passes its
 * arguments to PatchProxy.proxy with a per-method key, and when the returned result is marked
 * supported that result is returned instead of running the body. concat relies on copyOfRange
 * accepting an end past the source length, which yields a longer array of the same component type
 * padded with nulls.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Unboxes element by element, so a null element throws NullPointerException, while a null list
   * gives null.
   */
  public static long[] toPrimitiveArray(final List<Long> list) {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true,
        "02f9958fc17e445c9876412390d3ecca");
    if (patchResult.isSupported) {
      return (long[]) patchResult.result;
    }
    if (list == null) {
      return null;
    }
    final long[] result = new long[list.size()];
    for (int i = 0; i < list.size(); i++) {
      result[i] = list.get(i);
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public static List<Long> toList(final long[] a) {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{a}, null, changeQuickRedirect, true,
        "9f2e4e37415c9f9f17fd936c553c61b4");
    if (patchResult.isSupported) {
      return (List<Long>) patchResult.result;
    }
    if (a == null) {
      return null;
    }
    List<Long> list = new ArrayList<Long>();
    for (long value : a) {
      list.add(value);
    }
    return list;
  }

  @SuppressWarnings("unchecked")
  public static <T> T[] concat(T[] first, T[] second) {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{first, second}, null, changeQuickRedirect, true,
        "a6afd2dc716b3a5f7c9d56c5fe909145");
    if (patchResult.isSupported) {
      return (T[]) patchResult.result;
    }
    // The copy takes first's component type, so elements of second that don't fit it make
    // System.arraycopy throw ArrayStoreException. Example: lengths 2 and 3 give a 5-slot copy
    // holding first in slots 0 and 1, then second fills slots 2 to 4.
    T[] result = copyOfRange(first, 0, first.length + second.length);
    System.arraycopy(second, 0, result, first.length, second.length);
    return result;
  }

  @SuppressWarnings("unchecked")
  public static <T> T[] insert(T[] first, int first_idx, T second) {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{first, new Integer(first_idx), second}, null,
        changeQuickRedirect, true, "bb42a6e163b659aeac428d94033aabbf");
    if (patchResult.isSupported) {
      return (T[]) patchResult.result;
    }
    // first_idx must lie in 0..first.length. Example: [a, b, c] with first_idx 1 and x gives [a,
    // x, b, c], with later elements shifted one slot right.
    T[] result = (T[]) Array.newInstance(first.getClass().getComponentType(), first.length + 1);
    for(int i = 0; i < result.length; i++){
      if(i < first_idx){
        result[i] = first[i];
      } else if(i == first_idx){
        result[i] = second;
      } else {
        result[i] = first[i - 1];
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public static <T> T[] copyOfRange(T[] original, int start, int end) {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{original, new Integer(start), new Integer(end)}, null,
        changeQuickRedirect, true, "e0d0b5f2a9a7e6465fd08ecdea9c2756");
    if (patchResult.isSupported) {
      return (T[]) patchResult.result;
    }
    final int originalLength = original.length; // For exception priority compatibility.
    if (start > end) {
      throw new IllegalArgumentException();
    }
    if (start < 0 || start > originalLength) {
      throw new ArrayIndexOutOfBoundsException();
    }
    // Example: length 3, start 1, end 5 gives a 4-slot result with original[1] and original[2]
    // copied and the last two slots left null.
    final int resultLength = end - start;
    final int copyLength = Math.min(resultLength, originalLength - start);
    final T[] result = (T[]) Array
        .newInstance(original.getClass().getComponentType(), resultLength);
    System.arraycopy(original, start, result, 0, copyLength);
    return result;
  }
}
