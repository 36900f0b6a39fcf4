/*
 * Holds decoded bitmaps keyed by tile for one scale factor, and the constructor rejects any scale
 * below one.
 */
package com.ralrino;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;

/**
 * 某一缩放比例下的图块位图缓存
 */

public class BitmapTileCache {

    final ArrayMap<PooledTile, Bitmap> bitmaps;
    final int scale;

    public BitmapTileCache(int scale) {
        this.bitmaps = new ArrayMap<>();
        if (scale < 1) {
            throw new IllegalArgumentException("scale must >= 1");
        }
        this.scale = scale;
    }
}
