package com.ralrino;

/**
 * Whether the Cronet native library ships for x86; this build carries no native library.
 */
public final class CronetAbiSupport {
    private CronetAbiSupport() {
    }

    public static boolean isX86Supported() {
        return false;
    }
}
