/*
 * Creates RegionDecoder instances from an input stream. The default factory opens a platform
 * BitmapRegionDecoder on the stream and wraps it in RegionDecoderWrapper.
 */
package com.ralrino;

import android.graphics.BitmapRegionDecoder;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.io.InputStream;

public interface RegionDecoderFactory {

    RegionDecoder newDecoder(InputStream is) throws IOException;

    RegionDecoderFactory DEFAULT_FACTORY = new RegionDecoderFactory() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public RegionDecoder newDecoder(InputStream is) throws IOException {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{is}, this, changeQuickRedirect, false, 10030);
            if (result.isSupported) {
                return (RegionDecoder) result.result;
            }
            // The false argument requests a non-shareable decoder. A stream the platform cannot
            // decode surfaces to the caller as IOException.
            return new RegionDecoderWrapper(BitmapRegionDecoder.newInstance(is, false));
        }
    };
}
