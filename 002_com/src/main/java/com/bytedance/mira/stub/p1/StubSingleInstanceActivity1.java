/*
 * Subclass of ProxyActivity that declares no fields, methods or constructors.
 */
package com.bytedance.mira.stub.p1;

import com.ralrino.ProxyActivity;

public class StubSingleInstanceActivity1 extends ProxyActivity {
}
