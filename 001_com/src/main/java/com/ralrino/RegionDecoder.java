/*
 * Abstract contract for a decoder that reports the full image size and decodes one rectangle into
 * a bitmap with the given options. The returned bitmap may be null. The decoder is released
 * through recycle.
 */
package com.ralrino;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 区域解码器
 */

public abstract class RegionDecoder {
    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract int getWidth();

    public abstract int getHeight();

    @Nullable
    public abstract Bitmap decodeRegion(@NonNull Rect rect, @NonNull BitmapFactory.Options options);

    public abstract void recycle();
}
