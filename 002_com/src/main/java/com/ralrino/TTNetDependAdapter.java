package com.ralrino;

import com.bytedance.ttnet.ITTNetDepend;

/**
 * What the SDK provides to the network stack.
 */
public class TTNetDependAdapter implements ITTNetDepend {
}
