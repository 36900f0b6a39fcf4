/*
 * Single-method contract implemented by BridgeModuleRegistrar, whose register call adds modules to
 * BridgeSdk.
 */
package com.ralrino;

public interface BridgeRegistrar {
    /**
     * 注册Bridge-JS方法
     */
    void register();
}
