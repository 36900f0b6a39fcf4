/*
 * Subclass of ProxyActivity that declares no fields, methods or constructors.
 */
package com.bytedance.mira.stub.p0;

import com.ralrino.ProxyActivity;

public class StubStandardActivity5 extends ProxyActivity {
}
