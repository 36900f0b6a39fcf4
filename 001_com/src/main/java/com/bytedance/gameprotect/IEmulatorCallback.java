package com.bytedance.gameprotect;

/**
 * Told once whether the device is an emulator, with the detector's message.
 */
public interface IEmulatorCallback {
    void OnSuccess(boolean emulator, String message);
}
