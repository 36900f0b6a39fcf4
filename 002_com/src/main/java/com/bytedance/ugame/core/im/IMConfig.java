package com.bytedance.ugame.core.im;

import android.support.annotation.Keep;

/**
 * The "im" section of the SDK config.
 */
@Keep
public class IMConfig {
}
