/*
 * Static helpers for collections: an emptiness test that treats null as empty, copying a string
 * set into an array, joining elements with a delimiter, and removing the elements a caller's
 * matcher pairs with a given object. Each method first asks PatchProxy and returns its result when
 * the redirect is supported.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CollectionUtils {
    /**
     * Redirect passed to PatchProxy by each method; when no supported result comes back, the
     * method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static boolean isEmpty(List<?> list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, "4512b061ad89ac241899c6f8ff67c357");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return list == null || list.size() == 0;
    }

    public static String[] toArray(Set<String> set) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{set}, null, changeQuickRedirect, true, "67d58dc7f1a1530e0bda95ed63ed1e09");
        if (result.isSupported) {
            return (String[]) result.result;
        }
        // The set must be non-null, since its size is read first; the array is filled in iteration
        // order, so a set of three strings gives a length-3 array.
        String[] str = new String[set.size()];
        int i = 0;
        for (String element : set) {
            str[i] = element;
            i++;
        }
        return str;
    }

    public static String join(Collection collection, String delimiter) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{collection, delimiter}, null, changeQuickRedirect, true, "686337c8697098adf48b8551bbb925fa");
        if (result.isSupported) {
            return (String) result.result;
        }
        if (collection == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = collection.iterator();
        // The delimiter goes before every element but the first, so 1, 2, 3 with "," give "1,2,3";
        // an empty collection gives "" and a null element becomes "null".
        boolean first = true;
        while (it.hasNext()) {
            if (first) {
                first = false;
            } else {
                sb.append(delimiter);
            }
            sb.append(String.valueOf(it.next()));
        }
        return sb.toString();
    }

    public interface Matcher2<A, B> {
        boolean equals(A a, B b);
    }

    /**
     * Removes through the iterator, which avoids ConcurrentModificationException, and keeps
     * scanning after a hit so every match is removed; returns true if at least one was.
     */
    public static <L, O> boolean removeIf(Collection<L> collection, O object, Matcher2<? super L, O> matcher) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{collection, object, matcher}, null, changeQuickRedirect, true, "347a20cf356c58044ce7fbe09f57386c");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean removed = false;
        Iterator<L> iterator = collection.iterator();
        while (iterator.hasNext()) {
            L l = iterator.next();
            if (matcher.equals(l, object)) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

}
