package com.ralrino;

/**
 * Base of the Mira stub activities (com.bytedance.mira.stub.p0/p1.Stub*Activity). MiraInstrumentation swaps the
 * stub for the plugin activity when it is created; a stub started on its own closes at once (ProxyActivityBase).
 */
public class ProxyActivity extends ProxyActivityBase {
}
