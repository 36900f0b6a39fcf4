package com.ralrino;

import java.lang.reflect.Method;

/**
 * A metric that watches calls on a system service's binder interface: the hook installed on
 * getInterfaceName() hands each call to onInvoke before it goes on.
 */
public interface HookCallback {

    String getInterfaceName();

    void onInvoke(Object receiver, Method method, Object[] args);
}
