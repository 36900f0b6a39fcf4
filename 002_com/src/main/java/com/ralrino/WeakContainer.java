/*
 * Holds elements weakly as keys of a WeakHashMap, all mapped to one shared marker object, so an
 * element drops out once nothing else references it and the garbage collector clears it. Elements
 * are matched by equals and hashCode, so equal elements occupy one entry. Every method except the
 * constructor first calls PatchProxy.proxy and returns its result when it reports support.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

public class WeakContainer<E> implements Iterable<E> {
  public static ChangeQuickRedirect changeQuickRedirect;

  private final WeakHashMap<E, Object> entries = new WeakHashMap<E, Object>();

  private final Object mValue = new Object();

  public WeakContainer() {}

  public void add(E value) {
    if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "9f01d1c9361bc082f2351f5b244a1910").isSupported) {
      return;
    }
    // Null values are ignored rather than stored.
    if (value == null) {
      final int oldSize = entries.size();
      return;
    }
    entries.put(value, mValue);
  }

  public void clear() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ba3ec3088abe17ae9802feea7e96381c").isSupported) {
      return;
    }
    entries.clear();
  }

  public boolean isEmpty() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "e1a16a43ee08a2ac3470230735b4d391");
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    return entries.isEmpty();
  }

  public int size() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "1c30bfa2ea8caf57853864fd9c90ddca");
    if (result.isSupported) {
      return (Integer) result.result;
    }
    return entries.size();
  }

  public void remove(E value) {
    if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "86f6852814e36e116641ef7acba74114").isSupported) {
      return;
    }
    if (value == null) {
      final int oldSize = entries.size();
      return;
    }
    entries.remove(value);
  }

  @SuppressWarnings("unchecked")
  public E peek() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "bdcb5809c0e7a8e65c92d20f487268c1");
    if (result.isSupported) {
      return (E) result.result;
    }
    if (entries.size() == 0) {
      return null;
    }
    // Takes the first non-null key in the map's iteration order and removes it, so repeated calls
    // drain the container in no defined order. If no key is found, top stays null and null is
    // returned.
    E top = null;
    for (E e : entries.keySet()) {
      if (e != null) {
        top = e;
        break;
      }
    }
    entries.remove(top);
    return top;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Iterator<E> iterator() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "8b6108947d98ab663400a09884b25f9d");
    if (result.isSupported) {
      return (Iterator<E>) result.result;
    }
    // Snapshot of the live keys, so iteration is not affected by collection of weak keys
    ArrayList<E> list = new ArrayList<E>(entries.size());
    for (E e : entries.keySet()) {
      if (e != null) {
        list.add(e);
      }
    }
    // The returned iterator walks the copy, so its remove changes only the copy, and the list
    // holds strong references until iteration ends.
    return list.iterator();
  }

  public boolean contains(E value) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false,
        "a060535f1c7af8b4fe4cea48f66eaeca");
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // Lookup uses equals, so a different but equal object also counts as contained.
    return entries.containsKey(value);
  }
}
