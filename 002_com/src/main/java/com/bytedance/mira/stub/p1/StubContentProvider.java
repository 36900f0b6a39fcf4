/*
 * Subclass of ProxyContentProvider that declares no fields, methods or constructors.
 */
package com.bytedance.mira.stub.p1;

import com.ralrino.ProxyContentProvider;

public class StubContentProvider extends ProxyContentProvider {
}
