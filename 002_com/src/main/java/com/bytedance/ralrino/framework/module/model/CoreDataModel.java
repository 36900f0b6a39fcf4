/*
 * Plain fields for splash display and main activity name, kept from code shrinking.
 */
package com.bytedance.ralrino.framework.module.model;

import android.support.annotation.Keep;

@Keep
public class CoreDataModel {
    public boolean hasSplash;
    public int splashLength;
    public String mainActivityName;
}
