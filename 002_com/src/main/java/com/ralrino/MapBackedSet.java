/*
 * Presents a map's keys as a Set: an element is present exactly when it is a key, and add stores
 * Boolean.TRUE as its value. Writes (add, remove, clear) go straight to the map, while most reads
 * and bulk operations go through the key-set view captured in the constructor. That view is backed
 * by the map, so both paths see the same contents. Every overridden method first calls
 * PatchProxy.proxy and, if the result is marked supported, returns that result instead.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapBackedSet<E> extends AbstractSet<E> {
  public static ChangeQuickRedirect changeQuickRedirect;
  private final Map<E, Boolean> map;
  /**
   * Live key-set view of map, taken once so later calls reuse it rather than asking the map each
   * time.
   */
  private transient Set<E> keys;

  public MapBackedSet(Map<E, Boolean> map) {
    this.map = map;
    keys = map.keySet();
  }

  /**
   * Delegates to the key set, so this set equals any Set with the same elements, whatever map sits
   * behind it.
   */
  @Override public boolean equals(Object o) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false,
        "0212e1764018ff1c4257681d165cc669");
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    return keys.equals(o);
  }
  @Override public int hashCode() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "babc56777b7a0d29f5ee231f926faaf6");
    if (result.isSupported) {
      return (Integer) result.result;
    }
    return keys.hashCode();
  }

  @Override public boolean add(E object) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false,
        "059308d900e5e0a0a6812f8bdf78dc3b");
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // put returns the previous value, so the result is true when no value was there before, that
    // is, for an element not yet present.
    return map.put(object, Boolean.TRUE) == null;
  }

  @Override public void clear() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c9c505f7c81691f8b6ee034583df01ad").isSupported) {
      return;
    }
    map.clear();
  }

  @Override public String toString() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "7acf7a542b552bdf4267294ffc3c6976");
    if (result.isSupported) {
      return (String) result.result;
    }
    return keys.toString();
  }

  @Override
  public boolean contains(Object object) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false,
        "35cef97e17d663244b9ddfe35dc5adf1");
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    return keys.contains(object);
  }

  @Override
  public boolean containsAll(Collection<?> collection) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{collection}, this, changeQuickRedirect, false,
        "8f1f5335b1d17cba2edda3a951ca89a3");
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    return keys.containsAll(collection);
  }

  @Override
  public boolean isEmpty() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "dacfd92f99e11e29a95482be2122ff66");
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    return map.isEmpty();
  }

  @Override
  public boolean remove(Object object) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false,
        "f8c57d80f04fa398345ab2db37450ecd");
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // Likewise true only when remove reports a previous value for the key.
    return map.remove(object) != null;
  }

  @Override
  public boolean retainAll(Collection<?> collection) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{collection}, this, changeQuickRedirect, false,
        "525f904770a803523c23656991daf527");
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // Removing through the key-set view also removes the matching entries from the backing map.
    return keys.retainAll(collection);
  }

  @Override
  public Object[] toArray() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "4f40e866f54fb69e5d9bb81966303fbf");
    if (result.isSupported) {
      return (Object[]) result.result;
    }
    return keys.toArray();
  }
  @SuppressWarnings("unchecked")
  @Override
  public <T> T[] toArray(T[] contents) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{contents}, this, changeQuickRedirect, false,
        "15ab6e8d811b70dc7c395564d624bf44");
    if (result.isSupported) {
      return (T[]) result.result;
    }
    return keys.toArray(contents);
  }
  @SuppressWarnings("unchecked")
  @Override
  public Iterator<E> iterator() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "7e8e086b9bced41ce582bf49295a89fa");
    if (result.isSupported) {
      return (Iterator<E>) result.result;
    }
    // The key-set iterator's remove also deletes from the map, because the view is backed by it.
    return keys.iterator();
  }

  @Override
  public int size() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "1ef441390549fe973679c1299819e9de");
    if (result.isSupported) {
      return (Integer) result.result;
    }
    // Size and emptiness come from the map itself and equal the key-set counts.
    return map.size();
  }
}
