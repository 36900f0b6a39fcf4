package com.bytedance.ugame.core.screenrecord;

import android.support.annotation.Keep;

/**
 * The "screen_record" section of the SDK config.
 */
@Keep
public class ScreenRecordConfig {
}
