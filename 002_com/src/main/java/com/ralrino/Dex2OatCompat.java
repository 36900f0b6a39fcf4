package com.ralrino;

import android.os.Build;

/**
 * The deferred full dex compile (DexOptScheduler) is for ART before Android 7.0, where a plugin's dex
 * is compiled in full when first loaded; later versions compile in the background themselves.
 */
public class Dex2OatCompat {

    public static boolean isSupported(int sdk) {
        return sdk >= Build.VERSION_CODES.LOLLIPOP && sdk < Build.VERSION_CODES.N;
    }
}
