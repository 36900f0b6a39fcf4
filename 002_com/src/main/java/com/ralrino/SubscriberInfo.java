package com.ralrino;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The bridge handlers of one class, keyed by bridge name. */
public class SubscriberInfo {
    private final Map<String, SubscriberMethod> methods = new LinkedHashMap<>();

    public void put(String bridgeName, SubscriberMethod method) {
        methods.put(bridgeName, method);
    }

    public SubscriberMethod get(String bridgeName) {
        return methods.get(bridgeName);
    }

    public Collection<SubscriberMethod> getMethods() {
        return methods.values();
    }
}
