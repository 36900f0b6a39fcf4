package com.ralrino;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Numbers the SDK keeps under a name (counts, states) that go with each crash report.
 */
public final class NumberInfoRegistry {
    private static final Map<String, Integer> NUMBERS = new ConcurrentHashMap<>();

    private NumberInfoRegistry() {
    }

    public static void setNumber(String name, int value) {
        NUMBERS.put(name, value);
    }

    public static Set<String> getNames() {
        return new LinkedHashSet<>(NUMBERS.keySet());
    }

    /** The number kept under the name; 0 when none is. */
    public static int getNumber(String name) {
        Integer value = NUMBERS.get(name);
        return value == null ? 0 : value;
    }
}
