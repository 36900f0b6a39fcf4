package com.ralrino;

import java.util.Map;

/**
 * A generated table of bridge handlers: which class serves a bridge name, and the reflected
 * methods of the classes registered so far.
 */
public interface SubscriberIndex {
    /** Registers the class serving bridgeName, then copies every registered class into the map. */
    void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> mapSubscriberInfo, String bridgeName);

    /** Copies the bridge name to class table into the map. */
    void getSubscriberClassMap(Map<String, Class<?>> mapSubscriberClass);
}
