package com.ralrino;

import java.util.HashMap;
import java.util.HashSet;

/**
 * A filter over keys: keys is the key set it is built on, and fineMap a finer key set for each
 * group. Subclasses say whether a key passes (ExclusionFilter: when it is not in the set).
 */
public abstract class KeySetFilter {
    protected final HashSet<String> keys;
    protected final HashMap<String, HashSet<String>> fineMap;

    public KeySetFilter(HashSet<String> keys, HashMap<String, HashSet<String>> fineMap) {
        this.keys = keys == null ? new HashSet<String>() : keys;
        this.fineMap = fineMap == null ? new HashMap<String, HashSet<String>>() : fineMap;
    }

    public abstract boolean isIncluded(String s);

    public abstract boolean isIncludedIn(HashSet<String> set, String s);

    /**
     * Whether s passes the finer set of group; a group without one lets every key pass.
     */
    public boolean isIncluded(String group, String s) {
        HashSet<String> set = fineMap.get(group);
        return set == null || isIncludedIn(set, s);
    }
}
