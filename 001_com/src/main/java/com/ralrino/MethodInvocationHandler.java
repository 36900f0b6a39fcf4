/*
 * Handler contract: names an interface and receives reflected method calls with arguments.
 */
package com.ralrino;

import java.lang.reflect.Method;

public interface MethodInvocationHandler {
    String getInterfaceName();

    void invoke(Object bridge, Method method, Object[] args);
}
