// Stand-in for the vendor network library TTNet (not served): what the app provides to the network stack.
package com.bytedance.ttnet;

public interface ITTNetDepend {
}
