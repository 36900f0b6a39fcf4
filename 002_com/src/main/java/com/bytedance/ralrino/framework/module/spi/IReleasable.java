package com.bytedance.ralrino.framework.module.spi;

/**
 * A service that holds resources until the SDK is destroyed: ServiceManager.onRelease calls it.
 */
public interface IReleasable {
    void onRelease();
}
