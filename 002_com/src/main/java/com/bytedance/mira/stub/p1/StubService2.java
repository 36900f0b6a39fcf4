/*
 * Subclass of ProxyComponent that declares no fields, methods or constructors.
 */
package com.bytedance.mira.stub.p1;

import com.ralrino.ProxyComponent;

public class StubService2 extends ProxyComponent {
}
