/*
 * Adapts a platform BitmapRegionDecoder to the RegionDecoder type, forwarding size queries, region
 * decoding and recycle directly to the decoder fixed at construction.
 */
package com.ralrino;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RegionDecoderWrapper extends RegionDecoder {
    @NonNull
    private final BitmapRegionDecoder decoder;

    public RegionDecoderWrapper(@NonNull BitmapRegionDecoder decoder) {
        this.decoder = decoder;
    }


    @Override
    public int getWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getHeight() {
        return decoder.getHeight();
    }

    @Nullable
    @Override
    public Bitmap decodeRegion(@NonNull Rect rect, @NonNull BitmapFactory.Options options) {
        // The platform decoder can return null when the region cannot be decoded, and the
        // annotation passes that possibility on to callers.
        return decoder.decodeRegion(rect, options);
    }

    @Override
    public void recycle() {
        decoder.recycle();
    }
}
