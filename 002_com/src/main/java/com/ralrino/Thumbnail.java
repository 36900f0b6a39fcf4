/*
 * Produces a Bitmap frame from a video file path, optionally resized. A static initializer stores
 * one delegate in impl when the class loads, and the two static methods forward to it.
 * ThumbnailBase defers to ThumbnailUtils with the first int as the kind argument. ThumbnailApi10
 * reads a frame with MediaMetadataRetriever and releases the retriever on every exit. Every method
 * gives way to a patch when PatchProxy reports isSupported.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Thumbnail {
    public static ChangeQuickRedirect changeQuickRedirect;
    static ThumbnailBase impl;

    public static class ThumbnailBase {
        public static ChangeQuickRedirect changeQuickRedirect;

        ThumbnailBase() {
        }

        /**
         * Uses only the path and i, passed as the thumbnail kind; i2 has no effect here.
         */
        public Bitmap createVideoThumbnail(String str, int i, int i2) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, Integer.valueOf(i), Integer.valueOf(i2)}, this, changeQuickRedirect, false, "27049e84cf77a27de4af39f5d5aad2f1");
            if (proxy.isSupported) {
                return (Bitmap) proxy.result;
            }
            return ThumbnailUtils.createVideoThumbnail(str, i);
        }

        /**
         * Does not scale: i2 and i3 are ignored, and the result is the same as
         * createVideoThumbnail with kind i.
         */
        public Bitmap createScaledVideoThumbnail(String str, int i, int i2, int i3) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3)}, this, changeQuickRedirect, false, "fc1f79c287655143d40ec5b0e74c3f1c");
            if (proxy.isSupported) {
                return (Bitmap) proxy.result;
            }
            return ThumbnailUtils.createVideoThumbnail(str, i);
        }
    }

    @TargetApi(10)
    public static class ThumbnailApi10 extends ThumbnailBase {
        public static ChangeQuickRedirect changeQuickRedirect;

        ThumbnailApi10() {
        }

        /**
         * Both int arguments are ignored; the frame comes back at whatever size the retriever
         * returns.
         */
        @Override
        public Bitmap createVideoThumbnail(String str, int i, int i2) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, Integer.valueOf(i), Integer.valueOf(i2)}, this, changeQuickRedirect, false, "83fb833fda3f3fd04b4cac35d2d3a240");
            if (proxy.isSupported) {
                return (Bitmap) proxy.result;
            }
            Bitmap bitmap = null;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(str);
                // A negative time lets the retriever return any frame it treats as representative,
                // instead of one at a set position.
                bitmap = mediaMetadataRetriever.getFrameAtTime(-1);
                try {
                    // Release runs on each path, and its own failures are swallowed so they
                    // neither replace the bitmap nor mask the first error.
                    mediaMetadataRetriever.release();
                } catch (RuntimeException | java.io.IOException unused) {
                }
            } catch (IllegalArgumentException unused2) {
                // Failures from setDataSource or getFrameAtTime are absorbed here: the retriever
                // is released, bitmap stays null, and the method returns null.
                try {
                    mediaMetadataRetriever.release();
                } catch (RuntimeException | java.io.IOException unused3) {
                }
            } catch (RuntimeException unused4) {
                try {
                    mediaMetadataRetriever.release();
                } catch (RuntimeException | java.io.IOException unused6) {
                }
            } catch (Throwable th) {
                try {
                    mediaMetadataRetriever.release();
                } catch (RuntimeException | java.io.IOException unused5) {
                }
                // Throwables other than RuntimeException, such as an OutOfMemoryError, reach the
                // caller after the release.
                throw th;
            }
            if (bitmap == null) {
                return null;
            }
            return bitmap;
        }

        /**
         * Reads the frame the same way as createVideoThumbnail, then resizes it.
         */
        @Override
        public Bitmap createScaledVideoThumbnail(String str, int i, int i2, int i3) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3)}, this, changeQuickRedirect, false, "5b3665c6371a563d42906bdf5afc6c99");
            if (proxy.isSupported) {
                return (Bitmap) proxy.result;
            }
            Bitmap bitmap = null;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(str);
                bitmap = mediaMetadataRetriever.getFrameAtTime(-1);
                try {
                    mediaMetadataRetriever.release();
                } catch (RuntimeException | java.io.IOException unused) {
                }
            } catch (IllegalArgumentException unused2) {
                try {
                    mediaMetadataRetriever.release();
                } catch (RuntimeException | java.io.IOException unused3) {
                }
            } catch (RuntimeException unused4) {
                try {
                    mediaMetadataRetriever.release();
                } catch (RuntimeException | java.io.IOException unused6) {
                }
            } catch (Throwable th) {
                try {
                    mediaMetadataRetriever.release();
                } catch (RuntimeException | java.io.IOException unused5) {
                }
                throw th;
            }
            if (bitmap == null) {
                return null;
            }
            // Scales to exactly i2 by i3 with filtering and ignores the aspect ratio; i is unused.
            // Example: a 1920x1080 frame with 320 and 320 comes back as 320x320, distorted. A zero
            // or negative size makes createScaledBitmap throw IllegalArgumentException, which is
            // not caught here.
            return Bitmap.createScaledBitmap(bitmap, i2, i3, true);
        }
    }

    // Pick the implementation that matches the running platform level
    static {
        // Level 10 and above uses the retriever path; older levels fall back to ThumbnailUtils.
        if (Build.VERSION.SDK_INT >= 10) {
            impl = new ThumbnailApi10();
        } else {
            impl = new ThumbnailBase();
        }
    }

    public static Bitmap createVideoThumbnail(String str, int i, int i2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, Integer.valueOf(i), Integer.valueOf(i2)}, null, changeQuickRedirect, true, "dc168e22fa829f07cc97812b6406da3e");
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        return impl.createVideoThumbnail(str, i, i2);
    }

    public static Bitmap createScaledVideoThumbnail(String str, int i, int i2, int i3) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3)}, null, changeQuickRedirect, true, "f2ec44c0362012f0cf555ddf44ea0b59");
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        return impl.createScaledVideoThumbnail(str, i, i2, i3);
    }
}
