package com.ralrino;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;

/**
 * Draws a large image from region decoders in square tiles. Only the tiles seen through the view are
 * decoded, at the sample size the current scale needs (a power of two), on the given executor; each
 * decoded tile is kept in a BitmapTileCache per sample size and drawn once it is in. Its intrinsic
 * size is the image's, turned by rotateDegree.
 */
public class RecyclingDrawable extends Drawable {
    /** Edge of a tile in decoded pixels. */
    static final int TILE_SIZE = 512;

    private static final int MAX_REUSED_BITMAPS = 8;

    private final LinkedBlockingQueue<RegionDecoder> decoders;
    private final List<RegionDecoder> allDecoders;
    private final int rotateDegree;
    private final Bitmap.Config config;
    private final ExecutorService executor;
    private final int imageWidth;
    private final int imageHeight;
    /** From image pixels to this drawable's (rotated) coordinates. */
    private final Matrix rotation = new Matrix();

    private final SparseArray<BitmapTileCache> caches = new SparseArray<>();
    private final Set<PooledTile> pending = new HashSet<>();
    private final CountingPool<Bitmap> reusable = new CountingPool<>(MAX_REUSED_BITMAPS);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint debugPaint = new Paint();

    private final Matrix drawMatrix = new Matrix();
    private final RectF viewBounds = new RectF();
    @Nullable
    private RectF visibleBounds;

    private boolean debug;
    private boolean useInBitmap;
    private boolean useLruCache;
    private boolean usePrefetch;
    private volatile boolean recycled;

    public RecyclingDrawable(@NonNull List<RegionDecoder> decoders, int rotateDegree, @NonNull Bitmap.Config config,
                             @NonNull ExecutorService executor) {
        this.allDecoders = decoders;
        this.decoders = new LinkedBlockingQueue<>(decoders);
        this.rotateDegree = ((rotateDegree % 360) + 360) % 360;
        this.config = config;
        this.executor = executor;
        this.imageWidth = decoders.get(0).getWidth();
        this.imageHeight = decoders.get(0).getHeight();
        RectF turned = new RectF(0, 0, imageWidth, imageHeight);
        rotation.setRotate(this.rotateDegree);
        rotation.mapRect(turned);
        rotation.postTranslate(-turned.left, -turned.top);
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setColor(Color.RED);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setUseInBitmap(boolean useInBitmap) {
        this.useInBitmap = useInBitmap;
    }

    public void setUseLruCache(boolean useLruCache) {
        this.useLruCache = useLruCache;
    }

    public void setUsePrefetch(boolean usePrefetch) {
        this.usePrefetch = usePrefetch;
    }

    /**
     * The drawable is drawn through focusMatrix and then displayMatrix; viewBounds is what the view
     * shows, narrowed to visibleBounds when given.
     */
    public void setDrawMatrices(@NonNull Matrix focusMatrix, @NonNull Matrix displayMatrix, @NonNull RectF viewBounds,
                                @Nullable RectF visibleBounds) {
        drawMatrix.set(focusMatrix);
        drawMatrix.postConcat(displayMatrix);
        this.viewBounds.set(viewBounds);
        this.visibleBounds = visibleBounds == null ? null : new RectF(visibleBounds);
    }

    /** The largest power of two not above 1 / scale: decoded pixels per drawn pixel. */
    static int sampleSizeFor(float scale) {
        int sample = 1;
        while (scale > 0 && sample * 2 * scale <= 1f) {
            sample *= 2;
        }
        return sample;
    }

    /** The part of the image (in image pixels) seen through the view, or empty. */
    private Rect visibleImageRect() {
        RectF seen = new RectF(viewBounds);
        if (visibleBounds != null && !seen.intersect(visibleBounds)) {
            return new Rect();
        }
        Matrix toImage = new Matrix(rotation);
        toImage.postConcat(drawMatrix);
        Matrix inverse = new Matrix();
        if (!toImage.invert(inverse)) {
            return new Rect();
        }
        inverse.mapRect(seen);
        Rect rect = new Rect();
        seen.roundOut(rect);
        if (!rect.intersect(0, 0, imageWidth, imageHeight)) {
            return new Rect();
        }
        return rect;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (recycled) {
            return;
        }
        Matrix toView = new Matrix(rotation);
        toView.postConcat(drawMatrix);
        int sample = sampleSizeFor(MatrixUtils.getScale(toView));
        Rect seen = visibleImageRect();
        BitmapTileCache cache = cacheFor(sample);
        if (!useLruCache) {
            dropOtherSamples(sample);
        }
        canvas.save();
        canvas.concat(rotation);
        // Coarser tiles already decoded fill in while the sharp ones are on their way.
        for (int i = 0; i < caches.size(); i++) {
            if (caches.keyAt(i) > sample) {
                drawTiles(canvas, caches.valueAt(i), seen, false);
            }
        }
        drawTiles(canvas, cache, seen, true);
        if (usePrefetch) {
            int edge = TILE_SIZE * sample;
            Rect around = new Rect(seen.left - edge, seen.top - edge, seen.right + edge, seen.bottom + edge);
            if (around.intersect(0, 0, imageWidth, imageHeight)) {
                requestTiles(cache, around);
            }
        }
        canvas.restore();
    }

    private void drawTiles(Canvas canvas, BitmapTileCache cache, Rect seen, boolean request) {
        int edge = TILE_SIZE * cache.scale;
        Rect dst = new Rect();
        for (int top = (seen.top / edge) * edge; top < seen.bottom; top += edge) {
            for (int left = (seen.left / edge) * edge; left < seen.right; left += edge) {
                TileBounds bounds = new TileBounds(left, top, Math.min(left + edge, imageWidth),
                        Math.min(top + edge, imageHeight), cache.scale);
                PooledTile key = PooledTile.obtain(bounds.left, bounds.top, bounds.right, bounds.bottom, bounds.scale, false);
                Bitmap bitmap;
                synchronized (cache.bitmaps) {
                    bitmap = cache.bitmaps.get(key);
                }
                dst.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, dst, paint);
                    PooledTile.recycle(key);
                } else if (request) {
                    request(cache, key);
                } else {
                    PooledTile.recycle(key);
                }
                if (debug) {
                    canvas.drawRect(dst, debugPaint);
                }
            }
        }
    }

    private void requestTiles(BitmapTileCache cache, Rect area) {
        int edge = TILE_SIZE * cache.scale;
        for (int top = (area.top / edge) * edge; top < area.bottom; top += edge) {
            for (int left = (area.left / edge) * edge; left < area.right; left += edge) {
                PooledTile key = PooledTile.obtain(left, top, Math.min(left + edge, imageWidth),
                        Math.min(top + edge, imageHeight), cache.scale, true);
                boolean have;
                synchronized (cache.bitmaps) {
                    have = cache.bitmaps.containsKey(key);
                }
                if (have) {
                    PooledTile.recycle(key);
                } else {
                    request(cache, key);
                }
            }
        }
    }

    /** Queues the tile's decode unless it is already queued; key belongs to this call from here on. */
    private void request(final BitmapTileCache cache, final PooledTile key) {
        synchronized (pending) {
            if (!pending.add(key)) {
                PooledTile.recycle(key);
                return;
            }
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    decode(cache, key);
                }
            });
        } catch (RejectedExecutionException e) {
            synchronized (pending) {
                pending.remove(key);
            }
        }
    }

    private void decode(BitmapTileCache cache, PooledTile key) {
        Bitmap bitmap = null;
        RegionDecoder decoder = null;
        try {
            if (recycled) {
                return;
            }
            decoder = decoders.take();
            if (recycled) {
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = key.scale;
            options.inPreferredConfig = config;
            if (useInBitmap) {
                options.inMutable = true;
                options.inBitmap = reusable.acquire();
            }
            Rect region = new Rect(key.left, key.top, key.right, key.bottom);
            try {
                bitmap = decoder.decodeRegion(region, options);
            } catch (IllegalArgumentException e) {
                // The pooled bitmap did not fit this tile: decode without it.
                options.inBitmap = null;
                bitmap = decoder.decodeRegion(region, options);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (decoder != null) {
                decoders.offer(decoder);
            }
            synchronized (pending) {
                pending.remove(key);
            }
        }
        if (bitmap == null || recycled) {
            PooledTile.recycle(key);
            return;
        }
        synchronized (cache.bitmaps) {
            cache.bitmaps.put(PooledTile.obtainCopy(key), bitmap);
        }
        PooledTile.recycle(key);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                invalidateSelf();
            }
        });
    }

    private BitmapTileCache cacheFor(int sample) {
        BitmapTileCache cache = caches.get(sample);
        if (cache == null) {
            cache = new BitmapTileCache(sample);
            caches.put(sample, cache);
        }
        return cache;
    }

    private void dropOtherSamples(int keep) {
        for (int i = caches.size() - 1; i >= 0; i--) {
            if (caches.keyAt(i) < keep) {
                release(caches.valueAt(i));
                caches.removeAt(i);
            }
        }
    }

    private void release(BitmapTileCache cache) {
        synchronized (cache.bitmaps) {
            for (Map.Entry<PooledTile, Bitmap> entry : cache.bitmaps.entrySet()) {
                Bitmap bitmap = entry.getValue();
                if (!useInBitmap || !reusable.release(bitmap)) {
                    bitmap.recycle();
                }
                PooledTile.recycle(entry.getKey());
            }
            cache.bitmaps.clear();
        }
    }

    /** Drops every decoded tile; they are decoded again when drawn. */
    public void clearCache() {
        for (int i = 0; i < caches.size(); i++) {
            release(caches.valueAt(i));
        }
        caches.clear();
    }

    /** Drops the tiles and closes the decoders; the drawable draws nothing afterwards. */
    public void recycle() {
        recycled = true;
        clearCache();
        Bitmap bitmap;
        while ((bitmap = reusable.acquire()) != null) {
            bitmap.recycle();
        }
        for (RegionDecoder decoder : allDecoders) {
            decoder.recycle();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return rotateDegree % 180 == 0 ? imageWidth : imageHeight;
    }

    @Override
    public int getIntrinsicHeight() {
        return rotateDegree % 180 == 0 ? imageHeight : imageWidth;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
