/*
 * Produces a Bitmap thumbnail for a video file path, optionally scaled to a given size. A static
 * initializer installs one implementation in thumbnailImpl, and the two static methods delegate to
 * it. On SDK 10 and later frames are pulled with MediaMetadataRetriever; before that
 * ThumbnailUtils is used. Every method first consults the Robust PatchProxy and returns its result
 * when isSupported is true.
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

public class ThumbnailCompat {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned once during class initialization and not reassigned afterwards.
     */
    static DefaultThumbnailImpl thumbnailImpl;
    public ThumbnailCompat() {
    }

    public static Bitmap getVideoThumbnail(String path, int kind, int unused) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, Integer.valueOf(kind), Integer.valueOf(unused)}, (Object)null, changeQuickRedirect, true, 978);
        if (result.isSupported) {
            return (Bitmap)result.result;
        } else {
            return thumbnailImpl.getVideoThumbnail(path, kind, unused);
        }
    }

    public static Bitmap getScaledVideoThumbnail(String path, int kind, int width, int height) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, Integer.valueOf(kind), Integer.valueOf(width), Integer.valueOf(height)}, (Object)null, changeQuickRedirect, true, 979);
        if (result.isSupported) {
            return (Bitmap)result.result;
        } else {
            return thumbnailImpl.getScaledVideoThumbnail(path, kind, width, height);
        }
    }

    static {
        if(Build.VERSION.SDK_INT >= 10) {
            thumbnailImpl = new Api10ThumbnailImpl();
        } else {
            thumbnailImpl = new DefaultThumbnailImpl();
        }

    }

    /**
     * Used below SDK 10; both methods build the thumbnail with ThumbnailUtils.createVideoThumbnail
     * from path and kind.
     */
    public static class DefaultThumbnailImpl {
        public static ChangeQuickRedirect changeQuickRedirect;
        DefaultThumbnailImpl() {
        }

        public Bitmap getVideoThumbnail(String path, int kind, int unused) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{path, Integer.valueOf(kind), Integer.valueOf(unused)}, this, changeQuickRedirect, false, 980);
            if (result.isSupported) {
                return (Bitmap)result.result;
            } else {
                return ThumbnailUtils.createVideoThumbnail(path, kind);
            }
        }

        public Bitmap getScaledVideoThumbnail(String path, int kind, int width, int height) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{path, Integer.valueOf(kind), Integer.valueOf(width), Integer.valueOf(height)}, this, changeQuickRedirect, false, 981);
            if (result.isSupported) {
                return (Bitmap)result.result;
            } else {
                return ThumbnailUtils.createVideoThumbnail(path, kind);
            }
        }
    }

    /**
     * Used on SDK 10 and later; both methods grab one frame with MediaMetadataRetriever and return
     * null when the file cannot be read.
     */
    @TargetApi(10)
    public static class Api10ThumbnailImpl extends ThumbnailCompat.DefaultThumbnailImpl {
        public static ChangeQuickRedirect changeQuickRedirect;
        Api10ThumbnailImpl() {
        }

        @Override
        public Bitmap getVideoThumbnail(String path, int kind, int unused) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{path, Integer.valueOf(kind), Integer.valueOf(unused)}, this, changeQuickRedirect, false, 982);
            if (result.isSupported) {
                return (Bitmap)result.result;
            } else {
                // Stays null if setDataSource or getFrameAtTime throws, so a bad or unreadable
                // path yields null rather than an exception.
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                try {
                    retriever.setDataSource(path);
                    // A negative time lets the retriever pick a representative frame instead of
                    // one at a fixed position.
                    bitmap = retriever.getFrameAtTime(-1L);
                } catch (IllegalArgumentException ignored) {
                    ;
                } catch (RuntimeException ignored) {
                    ;
                } finally {
                    // Release runs in finally so the retriever's native resources are freed
                    // whether or not frame extraction succeeded. Errors from release itself are
                    // swallowed so they cannot replace the result.
                    try {
                        retriever.release();
                    } catch (RuntimeException | java.io.IOException ignored) {
                        ;
                    }

                }

                return bitmap == null?null:bitmap;
            }
        }

        @Override
        public Bitmap getScaledVideoThumbnail(String path, int kind, int width, int height) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{path, Integer.valueOf(kind), Integer.valueOf(width), Integer.valueOf(height)}, this, changeQuickRedirect, false, 983);
            if (result.isSupported) {
                return (Bitmap)result.result;
            } else {
                // Extraction here mirrors getVideoThumbnail; only the final scaling step differs.
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                try {
                    retriever.setDataSource(path);
                    bitmap = retriever.getFrameAtTime(-1L);
                } catch (IllegalArgumentException ignored) {
                    ;
                } catch (RuntimeException ignored) {
                    ;
                } finally {
                    try {
                        retriever.release();
                    } catch (RuntimeException | java.io.IOException ignored) {
                        ;
                    }

                }

                // Scaling sits outside the try, so it runs only on a decoded frame and its
                // exceptions reach the caller. createScaledBitmap rejects a width or height of
                // zero or less. Example: a 1920 by 1080 frame with width 320 and height 180
                // becomes a filtered 320 by 180 bitmap.
                return bitmap == null?null:Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
        }
    }
}
