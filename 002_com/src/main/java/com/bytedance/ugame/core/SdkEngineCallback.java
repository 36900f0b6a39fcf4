package com.bytedance.ugame.core;

/**
 * What the engine's init answers: the device id AppLog registered.
 */
public class SdkEngineCallback {
    public String did;

    @Override
    public String toString() {
        return "SdkEngineCallback{did='" + did + "'}";
    }
}
