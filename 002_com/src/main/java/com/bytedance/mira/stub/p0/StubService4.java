/*
 * Subclass of ProxyComponent that declares no fields, methods or constructors.
 */
package com.bytedance.mira.stub.p0;

import com.ralrino.ProxyComponent;

public class StubService4 extends ProxyComponent {
}
