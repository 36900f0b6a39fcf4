package com.ralrino;

import java.lang.reflect.Method;

/**
 * One bridge handler: the Java method, the name a page calls it by, its access level
 * ("public"/"protected"/"private"), its thread mode ("SYNC"/"ASYNC") and its parameters in order.
 */
public class SubscriberMethod {
    public final Method method;
    public final String bridgeName;
    public final String access;
    public final String threadMode;
    public final SubscriberParam[] params;

    public SubscriberMethod(Method method, String bridgeName, String access, String threadMode, SubscriberParam[] params) {
        this.method = method;
        this.bridgeName = bridgeName;
        this.access = access;
        this.threadMode = threadMode;
        this.params = params;
    }
}
