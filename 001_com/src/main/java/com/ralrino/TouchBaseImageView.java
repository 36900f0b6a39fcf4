/*
 * Shows one image as a placeholder color, thumbnail drawables and region-decoded file tiles, all
 * drawn through a single display matrix, and animates it into and out of given screen rectangles.
 * The image bounds live in baseOriginRect, which is set from an aspect ratio or a size. The
 * Transformer configuration turns that rect and the view size into a base matrix, which becomes
 * the display matrix that drawContent hands to the tile manager each frame. File input is read on
 * a shared background pool for EXIF rotation and region decoders, and the result is posted back to
 * the main thread, where it is dropped if the rect was replaced in the meantime. Enter and exit
 * animations drive the display matrix through a MatrixHolder, and an enter animation requested
 * before layout waits in pendingAction until updateBaseMatrix runs.
 */
package com.ralrino;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.media.ExifInterface;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TouchBaseImageView extends ClipAnimatedView {

    /**
     * Patch redirect shared by the class. When PatchProxy reports a call as supported, the method
     * returns at once or returns the proxied result, and its own body is skipped. Each anonymous
     * class below carries its own copy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "TouchBaseImageView";

    /**
     * Height, in image units, of the rect built by the aspect-ratio setters. The width is MAX_SIZE
     * times the ratio, so a ratio of 1.5 yields a 3000 by 2000 rect.
     */
    private static final int MAX_SIZE = 2000;

    /**
     * Duration in milliseconds of the ratio-switch animation, and of enter and exit animations
     * when no AnimationParams are given.
     */
    private static final long ANIMATION_DURATION = 200;

    /**
     * Number of region decoders opened per file when multi-thread decoding is on. It is also a
     * factor in the shared pool size: three times this, six threads.
     */
    private static final int DEFAULT_THREAD_COUNT = 2;

    private boolean mIsDebug = false;

    /**
     * Rotation applied when the base matrix is computed. A new value only shows through
     * setImageRotateDegrees or the next updateBaseMatrix.
     */
    @NonNull
    private Rotation imageRotation = Rotation.ROTATE_NORMAL;

    /**
     * 原始角度下的外接矩形
     */
    private RectF baseOriginRect;

    /**
     * 原始角度下的外接矩形的基础变换矩阵
     */
    private Matrix baseRectMatrix = new Matrix();

    /**
     * Matrix used to draw the image right now. updateBaseMatrix resets it to the base fit,
     * animations and setImageMatrix replace it frame by frame, and setImageRotateDegrees shifts it
     * in place.
     */
    private Matrix displayMatrix = new Matrix();

    /**
     * Holds the background, the thumbnails and the focused tile drawable, and does all drawing.
     * The cache, prefetch and inBitmap setters simply forward to it.
     */
    private final ThumbnailManager tileManager = new ThumbnailManager();

    /**
     * Zoom bounds in matrix scale units, recomputed by updateScaleLimits. maxScale is always kept
     * at least as large as minScale.
     */
    private float maxScale = 1f;
    private float minScale = 1f;

    /** 建议的最大放大倍率值 **/
    private float suggestMaxScaleValue = -1f;

    /** 建议的最小缩小倍率值 **/
    private float suggestMinScaleValue = -1f;

    /**
     * 方便矩阵变换
     */
    private MatrixHolder matrixHolder;

    /**
     * Receives progress from 0 to 1 during enter animations. It may be null, and each use checks
     * for that.
     */
    public ItemCallback callback;

    /**
     * Single deferred enter animation. A newer startRectTransition replaces it, and it clears
     * itself when run, so a later updateBaseMatrix does not play it twice.
     */
    private Runnable pendingAction;

    /**
     * Running enter or exit animation. It must be nulled in an end listener, because isIdle throws
     * when it is set but no longer running.
     */
    private AnimatorSet appearOrDisappearAnimator;
    /**
     * Running animation from setImageAspectRatioAnimated, under the same rule as the field above.
     */
    private Animator imageRatioSwitchAnimator;

    /**
     * Builds the region decoders for file input. A new factory affects only files set after the
     * change.
     */
    private RegionDecoderFactory pictureRegionDecoderFactory = RegionDecoderFactory.DEFAULT_FACTORY;

    /**
     * Work queued by runWhenIdle while an animation is active.
     */
    private final List<Runnable> pendingRunnables = new ArrayList<>();

    private TimeInterpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * When true, each file gets two decoders instead of one. The decode task reads the flag when
     * it starts.
     */
    private boolean multiThreadDecodeEnabled = false;

    /**
     * Supplies the base, default and second-best matrices from the image rect and the view rect.
     * setConfiguration rejects null and reset installs a fresh RectFitTransformer.
     */
    public Transformer configuration = new RectFitTransformer();

    /** 可查看的最大矩形区域，默认null，全图 **/
    private RectF viewVisibleRect = null;

    /** 图层色彩格式，默认ARGB8888色彩 **/
    private Bitmap.Config preferredBitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * 初始化
     */
    public TouchBaseImageView(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化
     */

    public TouchBaseImageView(Context context , AttributeSet attrs){
        super(context,attrs);
        init();
    }

    /**
     * 初始化
     */

    public TouchBaseImageView(Context context ,AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        init();
    }

    /**
     * Shared setup hook for the three constructors; its body is empty.
     */
    private void init(){

    }

    /**
     * 是否开启调试模式，开启后会有log打印出来
     * @param enabled
     */
    public void setDebug(boolean enabled){
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9676).isSupported) {
            return;
        }
        mIsDebug =enabled;
        // The tile manager gets the same flag, so its logging follows the view's.
        tileManager.setDebug(mIsDebug);
    }

    /**
     * 是否使用inBitmap, 被回收的bitmap会用于复用inBitmap
     * @param enabled true 启用inBitmap，false 不启用
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setUseInBitmap(final boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9677).isSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            // 16以前不支持
            return ;
        }
        tileManager.setUseInBitmap(enabled);
    }

    /**
     * 是否启用bitmap缓存
     * @param enabled true 启用bitmap缓存, false 不启用
     */
    public void setUseLruCache(final boolean enabled){
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9678).isSupported) {
            return;
        }
        tileManager.setUseLruCache(enabled);
    }

    /**
     * 是否启用预加载
     *
     * @param enabled true 启用预加载，false 不启用
     */
    public void setUsePrefetch(final boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9679).isSupported) {
            return;
        }
        tileManager.setUsePrefetch(enabled);
    }

    /**
     * @return 是否启用inBitmap复用bitmap
     */
    public boolean isUseInBitmap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9680);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return tileManager.isUseInBitmap();
    }

    /**
     * @return 是否启用bitmap缓存
     */
    public boolean isUseLruCache() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9681);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return tileManager.isUseLruCache();
    }

    /**
     * @return 是否启用预加载
     */
    public boolean isUsePrefetch() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9682);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return tileManager.isUsePrefetch();
    }

    /**
     * 设置解码图层使用的色彩格式
     *
     * @param config preferredBitmapConfig
     */
    public void setPreferredBitmapConfig(@NonNull Bitmap.Config config) {
        // Read when tiles are created in addTiles, so a change made while a file is still decoding
        // applies to that file too.
        preferredBitmapConfig = config;
    }

    /** 获取当前的图层色彩格式值 **/
    @NonNull
    public Bitmap.Config getPreferredBitmapConfig() {
        return preferredBitmapConfig;
    }

    /**
     * Replaces the image rect without animation. resetState drops tiles, matrices and running
     * animations, and then the new rect gets a fresh base matrix. Each call stores a new RectF
     * object, and addTiles relies on that to tell that decode results belong to an older rect.
     */
    private void setImageRect(@NonNull RectF rect) {
        if (PatchProxy.proxy(new Object[]{rect}, this, changeQuickRedirect, false, 9683).isSupported) {
            return;
        }
        // Ending animations here fires their end listeners, so queued runWhenIdle work runs before
        // the new rect is installed.
        resetState();
        baseOriginRect = rect;
        updateBaseMatrix();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Switches to a new image rect with an animation. If the view has no size, there is no
     * previous rect, no transform is given or an animation is running, it falls back to an instant
     * setImageRect. Otherwise it records where the image is drawn now, installs the new rect and
     * optional configuration so the display matrix holds the new fit, and animates toward that
     * fit.
     */
    private void animateImageRect(@NonNull RectF rect,
                                  @Nullable Transformer futureConfig, @Nullable final MatrixTransform transform) {
        if (PatchProxy.proxy(new Object[]{rect, futureConfig, transform}, this, changeQuickRedirect, false, 9684).isSupported) {
            return;
        }
        if(getWidth() == 0 || getHeight() == 0||getBaseOriginDisplayRect() ==null|| transform == null || !isIdle()) {
            setImageRect(rect);
            return;
        }
        // save old displayRect
        final RectF oldDisplayRect = getCurrentDisplayRect();
        setImageRect(rect);
        // Applied after the rect so that updateBaseMatrix runs again with the new configuration,
        // and the animation's end matrix reflects it.
        if (futureConfig != null && !configuration.equals(futureConfig)) {
            setConfiguration(futureConfig);
        }
        final Animator rectAnimator = createRectAnimator(new RectF(oldDisplayRect), new RectF(getCurrentDisplayRect()),
                new Matrix(getCurrentDisplayMatrix()), transform);
        // Null means the transform gave no matrix, or the same matrix as the new fit, so the new
        // layout simply shows at once.
        if (rectAnimator == null) {
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        imageRatioSwitchAnimator = rectAnimator;
        // The end listener clears the field, which keeps isIdle consistent, and then runs the
        // queued idle work.
        imageRatioSwitchAnimator.addListener(new AnimatorListenerAdapter(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 9766).isSupported) {
                    return;
                }
                super.onAnimationEnd(animation);
                imageRatioSwitchAnimator = null;
                runPendingActions();
            }
        });
        imageRatioSwitchAnimator.setInterpolator(interpolator);
        imageRatioSwitchAnimator.setDuration(ANIMATION_DURATION);
        imageRatioSwitchAnimator.start();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Asks the transform for a matrix built from the old and new display rects and the current
     * matrix. It then builds an animator whose first value is that matrix and whose last value is
     * startMatrix, pushing a copy to setImageMatrix each frame. Every input is copied, so the
     * transform cannot alter the caller's objects.
     */
    private Animator createRectAnimator(RectF oldDisplayRect, RectF newDisplayRect,
                                        Matrix startMatrix, MatrixTransform matrixTransform) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{oldDisplayRect, newDisplayRect, startMatrix, matrixTransform}, this, changeQuickRedirect, false, 9685);
        if (result.isSupported) {
            return (Animator) result.result;
        }
        final Matrix futureMatrix = matrixTransform.transform(new RectF(oldDisplayRect), new RectF(newDisplayRect),
                new Matrix(startMatrix));
        // Matrix equality compares all nine values; equal matrices leave nothing to animate, so
        // null is returned.
        if (futureMatrix != null && !futureMatrix.equals(startMatrix)) {
            final ValueAnimator animator = ValueAnimator.ofObject(new MatrixEvaluator(),
                    new Matrix(futureMatrix), new Matrix(startMatrix));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 9767).isSupported) {
                        return;
                    }
                    final Matrix value = (Matrix) animation.getAnimatedValue();
                    setImageMatrix(new Matrix(value));
                }
            });
            return animator;
        } else {
            return null;
        }
    }

    public void setImageAspectRatio(float ratio) {
        if (PatchProxy.proxy(new Object[]{new Float(ratio)}, this, changeQuickRedirect, false, 9686).isSupported) {
            return;
        }
        checkMainThread();
        // Example: a ratio of 0.75 gives a 1500 by 2000 rect, and getImageAspectRatio then returns
        // 0.75.
        final RectF rect = new RectF(0, 0, MAX_SIZE * ratio, MAX_SIZE);
        setImageRect(rect);
    }

    public void setImageSize(int width, int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 9687).isSupported) {
            return;
        }
        checkMainThread();
        // The rect takes the given dimensions directly instead of the MAX_SIZE-based height.
        final RectF rect = new RectF(0, 0, width, height);
        setImageRect(rect);
    }

    public void setImageAspectRatioDefault(float ratio) {
        if (PatchProxy.proxy(new Object[]{new Float(ratio)}, this, changeQuickRedirect, false, 9688).isSupported) {
            return;
        }
        // Keeps the current configuration; HeightScaleStrategy supplies the matrix the animation
        // starts from.
        setImageAspectRatioAnimated(ratio, null, HeightScaleStrategy.INSTANCE);
    }

    public void setImageAspectRatioAnimated(float ratio, @Nullable Transformer futureConfig,
                                            @Nullable MatrixTransform transform) {
        if (PatchProxy.proxy(new Object[]{new Float(ratio), futureConfig, transform}, this, changeQuickRedirect, false, 9689).isSupported) {
            return;
        }
        checkMainThread();
        final RectF rect = new RectF(0, 0, MAX_SIZE * ratio, MAX_SIZE);
        animateImageRect(rect, futureConfig, transform);
    }

    public void setConfiguration(@NonNull Transformer configuration) {
        if (PatchProxy.proxy(new Object[]{configuration}, this, changeQuickRedirect, false, 9690).isSupported) {
            return;
        }
        // The null check stays despite the annotation, because callers can still pass null at
        // runtime.
        if(configuration == null){
            throw new NullPointerException("setConfiguration can't be null");
        }
        checkMainThread();
        // Reference comparison: only the very same instance is skipped, and an equal but distinct
        // object still triggers a recompute.
        if (this.configuration == configuration) {
            return;
        }
        this.configuration = configuration;
        // Recomputing the base matrix also resets displayMatrix, so any zoom or pan is lost.
        updateBaseMatrix();
        refreshConfiguration();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @NonNull
    public Transformer getConfiguration() {
        return configuration;
    }

    /**
     * 图片的原始宽高比
     * @return 原始宽高比, -1表示没设置过宽高。
     */
    public float getImageAspectRatio() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9691);
        if (result.isSupported) {
            return (Float) result.result;
        }
        // Returns -1 before any rect is set. Otherwise it is width over height, so 3000 by 2000
        // gives 1.5.
        if (baseOriginRect == null) {
            return -1;
        }
        return baseOriginRect.width() / baseOriginRect.height();
    }

    public void setPlaceHolderBackgroundColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 9692).isSupported) {
            return;
        }
        // The color drawable is sized to the current rect, so a rect must exist first; either
        // setImageAspectRatio or setImageSize provides one.
        if (baseOriginRect == null) {
            throw new IllegalArgumentException("call setImageAspectRatio first");
        }
        checkMainThread();
        final RoundClipDrawable<Drawable> drawable = new RoundClipDrawable<Drawable>(new ColorRectDrawable(color, baseOriginRect));
        tileManager.setBackground(drawable);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setImageDrawable(@Nullable final Drawable image) {
        if (PatchProxy.proxy(new Object[]{image}, this, changeQuickRedirect, false, 9693).isSupported) {
            return;
        }
        setImageDrawableWithMode(image, ScalePosition.NONE);
    }

    public void setImageDrawableWithMode(@Nullable Drawable image, @NonNull ScalePosition mode) {
        if (PatchProxy.proxy(new Object[]{image, mode}, this, changeQuickRedirect, false, 9694).isSupported) {
            return;
        }
        // A null drawable is ignored silently, unlike a missing rect, which throws.
        if (image == null) {
            return;
        }
        if (baseOriginRect == null) {
            throw new IllegalArgumentException("call setImageAspectRatio first");
        }
        checkMainThread();
        // Each thumbnail is tied to the rect that is current at this call.
        final ThumbnailItem thumbnail = new ThumbnailItem(image, this, baseOriginRect, mode);
        tileManager.addThumbnail(thumbnail);
        // Scale limits depend on the thumbnails' scales, so they are recomputed after every add or
        // remove.
        refreshConfiguration();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void removeImageDrawable(@Nullable Drawable image) {
        if (PatchProxy.proxy(new Object[]{image}, this, changeQuickRedirect, false, 9695).isSupported) {
            return;
        }
        if (image == null) {
            return;
        }
        checkMainThread();
        tileManager.remove(image);
        refreshConfiguration();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @NonNull
    public List<Drawable> getImageDrawables() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9696);
        if (result.isSupported) {
            return (List) result.result;
        }
        checkMainThread();
        return tileManager.getImageDrawables();
    }

    public void removeAllImageDrawables() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9697).isSupported) {
            return;
        }
        checkMainThread();
        // The list is copied first, because each removal changes the tile manager's drawables
        // while the loop runs.
        final List<Drawable> drawables = new ArrayList<>(getImageDrawables());
        for (int i = 0; i < drawables.size(); i++) {
            removeImageDrawable(drawables.get(i));
        }
    }

    public void setImageFile(@NonNull String filename) {
        if (PatchProxy.proxy(new Object[]{filename}, this, changeQuickRedirect, false, 9698).isSupported) {
            return;
        }
        final File file = new File(filename);
        setImageFile(file);
    }

    public void setImageFile(@NonNull final File file) {
        if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 9699).isSupported) {
            return;
        }
        // Each getInputStream call opens a new stream on the file, so the EXIF read and every
        // decoder start at the beginning. A missing file yields null, which stops decoding. There
        // is nothing to release.
        setImageFileInternal(new ReleasableStream() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public InputStream getInputStream() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9768);
                if (result.isSupported) {
                    return (InputStream) result.result;
                }
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void release() {
            }
        });
    }

    public void setImageFile(@NonNull final FileDescriptor fd) {
        if (PatchProxy.proxy(new Object[]{fd}, this, changeQuickRedirect, false, 9700).isSupported) {
            return;
        }
        setImageFileInternal(new ReleasableStream() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public InputStream getInputStream() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9769);
                if (result.isSupported) {
                    return (InputStream) result.result;
                }
                // Every call wraps the same descriptor in a new stream, rewound to the start. The
                // EXIF read and each decoder get their own wrapper.
                final FileInputStream inputStream = new FileInputStream(fd);
                try {
                    inputStream.getChannel().position(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return inputStream;
            }

            @Override
            public void release() {
            }
        });
    }

    public void setImageFile(@NonNull final Uri uri) {
        if (PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 9701).isSupported) {
            return;
        }
        // A new stream comes from the content resolver on each request. As with files, a missing
        // target returns null and decoding stops.
        setImageFileInternal(new ReleasableStream() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public InputStream getInputStream() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9770);
                if (result.isSupported) {
                    return (InputStream) result.result;
                }
                try {
                    return getContext().getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void release() {
            }
        });
    }

    /**
     * A caller's stream must return a fresh stream on every getInputStream call. It is asked once
     * for EXIF and once per decoder, and release is called when decoding finishes or stops on a
     * null stream.
     */
    public void setImageFile(@NonNull final ReleasableStream releasableStream) {
        if (PatchProxy.proxy(new Object[]{releasableStream}, this, changeQuickRedirect, false, 9702).isSupported) {
            return;
        }
        setImageFileInternal(releasableStream);
    }

    /**
     * Runs on the main thread with the decoders built in the background. If the rect captured when
     * decoding started is no longer the same object, the result is discarded. Otherwise the
     * decoders are wrapped in a RecyclingDrawable with the current bitmap config and the shared
     * executor, made the focused thumbnail, and the scale limits are refreshed.
     */
    private void addTiles(@NonNull RectF baseOriginRect, @NonNull List<RegionDecoder> regionDecoders, int rotateDegree) {
        if (PatchProxy.proxy(new Object[]{baseOriginRect, regionDecoders, new Integer(rotateDegree)}, this, changeQuickRedirect, false, 9703).isSupported) {
            return;
        }
        if (this.baseOriginRect != baseOriginRect) {
            // image rect changed since decoding started
            return;
        }
        final FocusedThumbnail focusedThumbnail = new FocusedThumbnail(
                new RecyclingDrawable(regionDecoders, rotateDegree, preferredBitmapConfig, decodeExecutor), this, this.baseOriginRect);
        tileManager.setFocused(focusedThumbnail);
        refreshConfiguration();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setMultiThreadDecodeEnabled(boolean enabled) {
        multiThreadDecodeEnabled = enabled;
    }

    /**
     * Decoders that were already built keep the factory that made them.
     */
    public void setPictureRegionDecoderFactory(@NonNull RegionDecoderFactory factory) {
        pictureRegionDecoderFactory = factory;
    }

    /**
     * Decodes on the shared pool in two steps: one stream reads the EXIF orientation, then one
     * stream is opened per decoder. Results are posted back to the main thread only when the first
     * decoder reports a positive width and height.
     */
    private void setImageFileInternal(@NonNull final ReleasableStream stream) {
        if (PatchProxy.proxy(new Object[]{stream}, this, changeQuickRedirect, false, 9704).isSupported) {
            return;
        }
        // Captured on the calling thread; a later setImageRect stores a different object, and
        // addTiles detects the change.
        final RectF rect = baseOriginRect;
        decodeExecutor.execute(new Runnable(){
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9771).isSupported) {
                    return;
                }
                int degree = 0;
                {
                    InputStream inputStream = stream.getInputStream();
                    // A null stream ends decoding at once, after releasing the source.
                    if (inputStream == null) {
                        stream.release();
                        return;
                    }
                    // Any IOException or StackOverflowError while parsing EXIF leaves degree at 0,
                    // and the finally block closes the stream in every case.
                    try {
                        final ExifInterface exif = new ExifInterface(inputStream);
                        final int orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // Only the three pure rotations are mapped, so ORIENTATION_ROTATE_90 gives
                        // 90; every other orientation, including mirrored ones, leaves degree at
                        // 0.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                degree = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                degree = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                degree = 270;
                                break;
                            default:
                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                final List<RegionDecoder> decoders = new ArrayList<>();
                // Two decoders when multi-thread decoding is on, one otherwise; each one needs its
                // own stream.
                int decodersSize = multiThreadDecodeEnabled ? DEFAULT_THREAD_COUNT : 1;
                for (int i = 0; i < decodersSize; i++) {
                    InputStream inputStream = stream.getInputStream();
                    // If a later stream is null, the decoders already built are abandoned and
                    // nothing is posted.
                    if (inputStream == null) {
                        stream.release();
                        return;
                    }
                    try {
                        // A decoder that fails to open is skipped, so the list can end up shorter
                        // than requested, or empty.
                        final RegionDecoder decoder = pictureRegionDecoderFactory.newDecoder(inputStream);
                        decoders.add(decoder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only the first decoder's size is checked. An empty list or a zero-sized image
                // posts nothing.
                if (decoders != null && decoders.size() > 0 && decoders.get(0).getWidth() > 0 && decoders.get(0).getHeight() > 0) {
                    final int finalDegree = degree;
                    // addTiles changes view state, so it is posted to the main thread; the degree
                    // is copied into a final local for the runnable.
                    post(new Runnable(){
                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9772).isSupported) {
                                return;
                            }
                            addTiles(rect, decoders, finalDegree);
                        }
                    });
                }
                // Runs after the posting decision. By this point every stream this task opened has
                // been closed, even if addTiles has not run yet.
                stream.release();
            }
        });
    }

    /**
     * 重置view的状态，包含清除的内容有：
     * 1、重置tile管理器
     * 2、重置原始内容rect
     * 3、重置所有矩阵
     * 4、取消所有正在执行的动画
     */
    private void resetState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9705).isSupported) {
            return;
        }
        tileManager.reset();
        baseOriginRect = null;
        baseRectMatrix = new Matrix();
        displayMatrix = new Matrix();
        // Ending animators fires their end listeners, so runPendingActions and exit onEnd
        // callbacks run synchronously from here.
        cancelAnimations();
    }

    /** 取消正在执行的动画 **/
    protected void cancelAnimations() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9706).isSupported) {
            return;
        }
        if (appearOrDisappearAnimator != null) {
            appearOrDisappearAnimator.end();
            appearOrDisappearAnimator = null;
        }
        if (imageRatioSwitchAnimator != null) {
            imageRatioSwitchAnimator.end();
            imageRatioSwitchAnimator = null;
        }
    }

    /**
     * Full reset for reuse. Besides resetState, it drops queued idle work and the deferred enter
     * animation, and restores the interpolator, the configuration and the multi-thread flag.
     * Rotation, suggested scale values, the visible rect, the bitmap config, the decoder factory,
     * debug and the callback are kept.
     */
    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9707).isSupported) {
            return;
        }
        checkMainThread();
        resetState();
        // Cleared after resetState, whose ended animations may already have run the queued work.
        pendingRunnables.clear();
        pendingAction = null;
        interpolator = new FastOutSlowInInterpolator();
        configuration = new RectFitTransformer();
        multiThreadDecodeEnabled = false;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @NonNull
    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Used by animations built later; enter and exit sets apply it to the whole set.
     */
    public void setInterpolator(@NonNull TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxy(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, changeQuickRedirect, false, 9708).isSupported) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size changes the fit, so the base matrix and limits are rebuilt. The first
        // sized layout also starts any enter animation waiting in pendingAction.
        updateBaseMatrix();
        refreshConfiguration();
    }

    /**
     * Lets the configuration adjust to the tile manager's active matrix, then recomputes scale
     * limits. It does nothing until the view has a size and a rect.
     */
    private void refreshConfiguration() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9709).isSupported) {
            return;
        }
        if (getWidth() <= 0 || getHeight() <= 0 || baseOriginRect == null || configuration == null) {
            return;
        }
        configuration.adjustScale(tileManager.getActiveMatrix());
        updateScaleLimits();
    }

    /**
     * 设置建议的最大放大倍率值
     * @param alpha 默认为-1, 不起作用；如果小于getSuggestMinScaleValue()，抛出IllegalArgumentException
     */
    public void setSuggestMaxScaleValue(float alpha){
        if (PatchProxy.proxy(new Object[]{new Float(alpha)}, this, changeQuickRedirect, false, 9710).isSupported) {
            return;
        }
        // Values of 0 or below disable the suggestion, since updateScaleLimits only uses values
        // above 0. Limits are not recomputed here; the value takes effect at the next
        // updateScaleLimits. Example: with a minimum of 1, setting a maximum of 0.5 throws.
        suggestMaxScaleValue = alpha;
        if(suggestMinScaleValue > suggestMaxScaleValue){
            throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
        }
    }

    public float getSuggestMaxScaleValue(){
        return suggestMaxScaleValue;
    }

    /**
     * 设置建议的最小缩小倍率值
     * @param alpha 默认为-1, 不起作用；如果大于getSuggestMaxScaleValue()，抛出IllegalArgumentException
     */
    public void setSuggestMinScaleValue(float alpha){
        if (PatchProxy.proxy(new Object[]{new Float(alpha)}, this, changeQuickRedirect, false, 9711).isSupported) {
            return;
        }
        // The maximum defaults to -1, so a positive minimum can only be set after a maximum at
        // least as large has been set.
        suggestMinScaleValue = alpha;
        if (suggestMinScaleValue > suggestMaxScaleValue ){
            throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
        }
    }

    public float getSuggestMinScaleValue(){
        return suggestMinScaleValue;
    }

    /**
     * 获取当前的最大放大倍率
     */
    public float getCurrentMaxScaleValue(){
        // Converts maxScale back to drawable units by dividing by the reciprocal of the smallest
        // thumbnail scale. Example: scales 0.5 and 0.25 give a factor of 4, so a maxScale of 3
        // reports 0.75. Returns -1 when there are no scales.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9712);
        if (result.isSupported) {
            return (Float) result.result;
        }
        float currentMaxPreviewRectToDrawableScaleValue = getCurrentMaxPreviewRectToDrawableScaleValue();
        if(currentMaxPreviewRectToDrawableScaleValue < 0)
            return -1;
        return maxScale / currentMaxPreviewRectToDrawableScaleValue;
    }

    /**
     * 获取当前的最小放大倍率
     */
    public float getCurrentMinScaleValue(){
        // Same conversion for minScale: with a factor of 4, a minScale of 0.2 reports 0.05.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9713);
        if (result.isSupported) {
            return (Float) result.result;
        }
        float currentMaxPreviewRectToDrawableScaleValue = getCurrentMaxPreviewRectToDrawableScaleValue();
        if(currentMaxPreviewRectToDrawableScaleValue < 0)
            return -1;
        return minScale / currentMaxPreviewRectToDrawableScaleValue;
    }

    /**
     * 返回当前最大的预览矩阵与原图矩阵的缩放比
     * @return 最小缩放值的倒数，没有缩放值时返回-1
     */
    private float getCurrentMaxPreviewRectToDrawableScaleValue() {
        // Finds the smallest scale in the list and returns its reciprocal, so [0.5, 0.25] gives 1
        // / 0.25 = 4. An empty list returns -1, which callers treat as unknown.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9714);
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        List<Float> scaleList = tileManager.getScales();
        float result;
        if(scaleList.size() > 0){
            result = scaleList.get(0);
            for(float scale :scaleList){
                if(scale<result)
                    result = scale;
            }

            return 1 / result;
        }
        return -1;
    }

    /** 更新图像缩放的极限值 **/
    private void updateScaleLimits() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9715).isSupported) {
            return;
        }
        float previewRectToDrawableScaleValue = getCurrentMaxPreviewRectToDrawableScaleValue();

        float tempSuggestMax = -1;
        if(suggestMaxScaleValue > 0 && previewRectToDrawableScaleValue > 0)
            tempSuggestMax = suggestMaxScaleValue * previewRectToDrawableScaleValue ;

        float tempSuggestMin = -1;
        if(suggestMinScaleValue > 0 && previewRectToDrawableScaleValue > 0)
            tempSuggestMin = suggestMinScaleValue * previewRectToDrawableScaleValue;

        float secondScale = MatrixUtils.getScale(configuration.getSecondBestMatrix(getImageRotateDegrees()));
        float defaultScale = MatrixUtils.getScale(configuration.getDefaultMatrix(getImageRotateDegrees()));
        // The minimum is capped at 80% of the default fit scale, whichever way it is computed
        // below.
        defaultScale *= 0.8f;

        // With a suggested minimum, the smaller of it and 80% of the default scale wins.
        if (tempSuggestMin > 0)
            minScale = Math.min(tempSuggestMin, defaultScale);
        else {
            float wMin,hMin;
            // Without a suggestion, the image may shrink to a quarter of the view's shorter side
            // and a fifth of its longer side; square views use a fifth for both. These are integer
            // divisions, so 1081 / 4 gives 270.
            if(getHeight() > getWidth()) {
                wMin = getWidth() / 4;
                hMin = getHeight() / 5;
            }
            else if(getHeight() < getWidth()) {
                wMin = getWidth() / 5;
                hMin = getHeight() / 4;
            }
            else{
                wMin = getWidth() / 5;
                hMin = getHeight() / 5;
            }

            // The larger ratio of those sizes to the image rect's own size wins. Example: a 1080
            // by 1920 view gives 270 and 384; for a 3000 by 2000 rect that is max(0.09, 0.192) =
            // 0.192, then capped by 80% of the default scale. Callers only get here with a rect
            // set.
            float minDefaultDrawableScaleToOnePix = Math.max(wMin / getBaseOriginDisplayRect().width(), hMin / getBaseOriginDisplayRect().height());
            minScale = Math.min(minDefaultDrawableScaleToOnePix, defaultScale);
        }

        // A suggested maximum can only raise the limit above the second-best scale. Without one,
        // the limit is 1.5 times that scale.
        if (tempSuggestMax > 0)
            maxScale = Math.max(secondScale, tempSuggestMax);
        else
            maxScale = 1.5f * secondScale;

        // Keeps the range non-empty when the minimum exceeds the computed maximum.
        maxScale= Math.max(maxScale, minScale);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 9716).isSupported) {
            return;
        }
        // Nothing is drawn before a rect exists. A null viewVisibleRect puts no limit on the
        // visible area.
        if (baseOriginRect != null) {
            tileManager.drawAll(canvas, baseOriginRect, getViewRect(), viewVisibleRect, displayMatrix);
        }
    }

    /**
     * Stores the given matrix itself, not a copy, so callers must hand over a matrix they no
     * longer change; every call in this class passes a new one.
     */
    public void setImageMatrix(Matrix matrix) {
        if (PatchProxy.proxy(new Object[]{matrix}, this, changeQuickRedirect, false, 9717).isSupported) {
            return;
        }
        displayMatrix = matrix;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setCallback(@Nullable ItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs at once when no ratio-switch, enter or exit animation is held. Otherwise the runnable
     * waits for runPendingActions, which only the ratio-switch and enter end listeners call.
     */
    public void runWhenIdle(@NonNull Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 9718).isSupported) {
            return;
        }
        if (isIdle()) {
            runnable.run();
        } else {
            pendingRunnables.add(runnable);
        }
    }

    private void runPendingActions() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9719).isSupported) {
            return;
        }
        final List<Runnable> runnables = new ArrayList<>(pendingRunnables);
        for (int i = 0; i < runnables.size(); i++) {
            runnables.get(i).run();
        }
        // only delete runnables we processed, in case we add another new pendingRunnable
        pendingRunnables.removeAll(runnables);
    }

    /**
     * 把当前card匹配到目标位置
     * @param currentRect 当前大小
     * @param targetRect 目标位置
     * @param transLucent 是否同时播放遮罩动画
     * @param strategy 当前card在什么位置播放
     */
    public void animateRectTransition(@Nullable Rect currentRect, @Nullable Rect targetRect, boolean transLucent, @Nullable MatrixFitStrategy strategy) {
        if (PatchProxy.proxy(new Object[]{currentRect, targetRect, new Byte(transLucent ? (byte) 1 : (byte) 0), strategy}, this, changeQuickRedirect, false, 9720).isSupported) {
            return;
        }
        // Passes no mask insets, a mask pixel of 0, an opacity of 0 and no AnimationParams.
        startRectTransition(currentRect, null, targetRect, transLucent, 0, 0, strategy, null);
    }

    /**
     * 把当前card匹配到目标位置
     * @param currentRect 当前大小
     * @param maskInsetPixel maskInsets
     * @param targetRect 目标位置
     * @param transLucent 是否同时播放遮罩动画
     * @param maskPixel 到边框内多少像素
     * @param opacity 透明度
     * @param matrixFitStrategy 当前card在什么位置播放
     */
    public void startRectTransition(@Nullable Rect currentRect, @Nullable int[] maskInsetPixel, @Nullable Rect targetRect,
                                    boolean transLucent, int maskPixel, float opacity, @Nullable MatrixFitStrategy matrixFitStrategy, @Nullable AnimationParams params) {
        if (PatchProxy.proxy(new Object[]{currentRect, maskInsetPixel, targetRect, new Byte(transLucent ? (byte) 1 : (byte) 0), new Integer(maskPixel), new Float(opacity), matrixFitStrategy, params}, this, changeQuickRedirect, false, 9721).isSupported) {
            return;
        }
        // Moving from card to view needs both rects non-empty and a strategy. Otherwise the view
        // just fades in.
        final boolean srcRectEmpty = currentRect == null || currentRect.isEmpty();
        final boolean dstRectEmpty = targetRect == null || targetRect.isEmpty();
        if (!srcRectEmpty && !dstRectEmpty && matrixFitStrategy != null) {
            // Built now but run either immediately or after layout, because it needs
            // baseOriginRect and the laid-out display matrix.
            pendingAction = new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9776).isSupported) {
                        return;
                    }
                    pendingAction = null;
                    // adjust rect --> view pos
                    final int[] locationOffset = new int[2];
                    getLocationOnScreen(locationOffset);
                    // The caller's Rect objects are shifted in place from screen to view
                    // coordinates, so they hold view coordinates after this runs.
                    currentRect.offset(-locationOffset[0], -locationOffset[1]);
                    targetRect.offset(-locationOffset[0], -locationOffset[1]);
                    // This matrix places the image inside currentRect. The matrix animation runs
                    // from it to the display matrix, moving the image from the card to its
                    // laid-out position.
                    Matrix matrix = matrixFitStrategy.computeMatrix(baseOriginRect, currentRect);
                    Animator animator1 = createMatrixAnimator(new Matrix(matrix), new Matrix(displayMatrix), params);

                    // Reports progress from 0 to 1 to the callback, timed by the alpha settings
                    // when params are given.
                    final ValueAnimator percentageAnimator = ValueAnimator.ofFloat(0, 1.0f);
                    percentageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            if (PatchProxy.proxy(new Object[]{valueAnimator}, this, changeQuickRedirect, false, 9777).isSupported) {
                                return;
                            }
                            if (callback != null) {
                                callback.onProgress((Float) valueAnimator.getAnimatedValue());
                            }
                        }
                    });
                    if (params != null) {
                        percentageAnimator.setDuration(params.getAlphaDuration());
                        percentageAnimator.setInterpolator(params.getAlphaInterpolator());
                    }
                    final List<Animator> animatorList = new ArrayList<>();
                    final Rect start = new Rect(currentRect);
                    // Insets are left, top, right and bottom, and they shrink the start rect:
                    // (100, 200, 500, 600) with {10, 20, 10, 20} becomes (110, 220, 490, 580). Any
                    // other array length throws.
                    if (maskInsetPixel != null) {
                        if(maskInsetPixel.length != 4)
                            throw new IllegalArgumentException("maskInsetPixel length must equal 4");
                        start.left += maskInsetPixel[0];
                        start.top += maskInsetPixel[1];
                        start.right-= maskInsetPixel[2];
                        start.bottom -= maskInsetPixel[3];
                    }
                    animatorList.add(createAnimator(start, targetRect, opacity, false));
                    if (transLucent) {
                        Rect maskRect = new Rect(currentRect);
                        // The mask rect is currentRect shrunk by maskPixel on every side. With
                        // reverse false, the mask opens from it to the full image.
                        maskRect.inset(maskPixel, maskPixel);
                        Animator maskAnimator = createMaskAnimator(matrix, maskRect, false);
                        animatorList.add(maskAnimator);
                    }
                    AnimatorSet rectAnimatorSet = new AnimatorSet();
                    rectAnimatorSet.playTogether(animatorList);
                    // With params, the rect group takes its own timing. Without params, the outer
                    // set's 200 ms below applies to every child.
                    if (params != null) {
                        rectAnimatorSet.setDuration(params.getRectDuration());
                        rectAnimatorSet.setInterpolator(params.getRectInterpolator());
                    }

                    // Assigned before start so isIdle reports busy for the whole run; its end
                    // listener clears it and runs the queued idle work.
                    appearOrDisappearAnimator = new AnimatorSet();
                    appearOrDisappearAnimator.addListener(new AnimatorListenerAdapter(){
                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 9778).isSupported) {
                                return;
                            }
                            super.onAnimationEnd(animation);
                            appearOrDisappearAnimator = null;
                            runPendingActions();
                        }
                    });
                    appearOrDisappearAnimator.playTogether(animator1, rectAnimatorSet, percentageAnimator);
                    appearOrDisappearAnimator.setInterpolator(getInterpolator());
                    if (params == null) {
                        appearOrDisappearAnimator.setDuration(ANIMATION_DURATION);
                    }
                    appearOrDisappearAnimator.start();
                }
            };
        } else {
            // Fallback enter: fades the view alpha from 0 to 1 over 200 ms and reports the same
            // value to the callback as progress.
            pendingAction = new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9773).isSupported) {
                        return;
                    }
                    pendingAction = null;
                    appearOrDisappearAnimator = new AnimatorSet();
                    appearOrDisappearAnimator.addListener(new AnimatorListenerAdapter(){
                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 9774).isSupported) {
                                return;
                            }
                            super.onAnimationEnd(animation);
                            appearOrDisappearAnimator = null;
                            runPendingActions();
                        }
                    });
                    final ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            if (PatchProxy.proxy(new Object[]{valueAnimator}, this, changeQuickRedirect, false, 9775).isSupported) {
                                return;
                            }
                            if (callback != null) {
                                callback.onProgress((Float) valueAnimator.getAnimatedValue());
                            }
                            setAlpha((Float) valueAnimator.getAnimatedValue());
                        }
                    });
                    appearOrDisappearAnimator.playTogether(animator);
                    appearOrDisappearAnimator.setInterpolator(getInterpolator());
                    appearOrDisappearAnimator.setDuration(ANIMATION_DURATION);
                    appearOrDisappearAnimator.start();
                }
            };
        }
        if (baseOriginRect != null && !displayMatrix.isIdentity()) {
            // image already laid out, run now
            pendingAction.run();
        }
        // otherwise pendingAction runs once updateBaseMatrix has a laid-out image
    }

    /**
     * Works out how far the mask rect lies inside the image as drawn by startMatrix, as fractions
     * of the image size, and scales those fractions by a progress value. Example: an image mapped
     * to (0, 0, 1000, 500) with a mask of (100, 50, 900, 450) gives 0.1 on every side.
     */
    private Animator createMaskAnimator(final Matrix startMatrix, final Rect targetRect, final boolean reverse) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{startMatrix, targetRect, new Byte(reverse ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9722);
        if (result.isSupported) {
            return (Animator) result.result;
        }
        final RectF tempRectF = new RectF(baseOriginRect);
        startMatrix.mapRect(tempRectF, tempRectF);
        float targetInsetLeft = targetRect.left - tempRectF.left;
        float targetInsetTop = targetRect.top - tempRectF.top;
        float targetInsetRight = tempRectF.right - targetRect.right;
        float targetInsetBottom = tempRectF.bottom - targetRect.bottom;

        //calc percentage
        float mLeftPercent = targetInsetLeft / tempRectF.width();
        float mTopPercent = targetInsetTop / tempRectF.height();
        float mRightPercent = targetInsetRight / tempRectF.width();
        float mBottomPercent = targetInsetBottom / tempRectF.height();

        //create mask animator
        ValueAnimator maskAnimator = ValueAnimator.ofFloat(1f, 0f);
        // Values run from 1 to 0, and reverse flips them to run from 0 to 1. Entering therefore
        // opens from the mask to the full image, and leaving closes from the full image to the
        // mask.
        maskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 9754).isSupported) {
                    return;
                }
                float progress = (Float) animation.getAnimatedValue();

                if (reverse) {
                    progress = 1.0f - progress;
                }
                // set mask
                float left = mLeftPercent * progress;
                float top = mTopPercent * progress;
                float right = mRightPercent * progress;
                float bottom = mBottomPercent * progress;

                // The scaled fractions and the progress go to the tile manager each frame; at
                // progress 0 all four insets are 0.
                tileManager.updateBounds(left, top, right, bottom, true, progress);
            }
        });
        return maskAnimator;
    }

    /**
     * Animates from startMatrix to targetMatrix in two parts on one MatrixHolder. All nine values
     * are interpolated directly, while the image center follows a path between the centers of the
     * two mapped rects. The holder moves each interpolated matrix so its center sits on the path
     * point, so the path decides the position and the value interpolation decides the scale.
     */
    private Animator createMatrixAnimator(final Matrix startMatrix, final Matrix targetMatrix, @Nullable AnimationParams params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{startMatrix, targetMatrix, params}, this, changeQuickRedirect, false, 9723);
        if (result.isSupported) {
            return (Animator) result.result;
        }
        final float[] startValues = new float[9];
        startMatrix.getValues(startValues);
        final float[] endValues = new float[9];
        targetMatrix.getValues(endValues);

        // Replaces any earlier holder; the field is cleared again when this set ends.
        matrixHolder = new MatrixHolder(this, startValues);
        PropertyValuesHolder matrixValuesHolder = PropertyValuesHolder.ofObject(matrixValuesProperty,
                new FloatArrayEvaluator(new float[9]), startValues, endValues);
        ObjectAnimator matrixAnimator = ObjectAnimator.ofPropertyValuesHolder(matrixHolder, matrixValuesHolder);
        if (params != null) {
            matrixAnimator.setDuration(params.getMatrixDuration());
            matrixAnimator.setInterpolator(params.getMatrixInterpolator());
        }

        PathProvider pathProvider = null;
        if (params != null) {
            pathProvider = params.getPathProvider();
        }
        if (pathProvider == null) {
            // Without a provider in params, the default from AnimationParams is used.
            pathProvider = AnimationParams.defaultPathProvider;
        }
        // The centers come from the image rect mapped by each matrix, so the path starts and ends
        // where the image is centered at either end.
        final RectF displayRect = new RectF(getBaseOriginDisplayRect());
        RectF startRect = new RectF();
        RectF endRect = new RectF();
        startMatrix.mapRect(startRect, displayRect);
        targetMatrix.mapRect(endRect, displayRect);
        Path path = pathProvider.getPath(startRect.centerX(), startRect.centerY(), endRect.centerX(), endRect.centerY());
        PropertyValuesHolder translateValuesHolder = PointFPropertyHelper.ofPointF(translationProperty, path);
        ObjectAnimator translateAnimator = ObjectAnimator.ofPropertyValuesHolder(matrixHolder, translateValuesHolder);
        if (params != null) {
            translateAnimator.setDuration(params.getTranslateDuration());
            translateAnimator.setInterpolator(params.getTranslateInterpolator());
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(matrixAnimator, translateAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter(){
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 9755).isSupported) {
                    return;
                }
                super.onAnimationEnd(animation);
                matrixHolder = null;
            }
        });
        return animatorSet;
    }

    protected ValueAnimator getDefaultDisappearFallbackAnimator() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9724);
        if (result.isSupported) {
            return (ValueAnimator) result.result;
        }
        // Fades the view from opaque to transparent. No duration is set here; the caller's
        // AnimatorSet supplies it.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onAnimationUpdate(final ValueAnimator animator) {
                if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 9762).isSupported) {
                    return;
                }
                setAlpha((Float) animator.getAnimatedValue());
            }
        });
        return valueAnimator;
    }

    /**
     * animateRectOut
     * @param targetRect 当前大小及目标位置
     */
    public void animateRectOut(@Nullable Rect targetRect, @NonNull Runnable onEnd) {
        if (PatchProxy.proxy(new Object[]{targetRect, onEnd}, this, changeQuickRedirect, false, 9725).isSupported) {
            return;
        }
        // currentRect and targetRect are each shifted in place later, so passing a copy as
        // currentRect keeps one Rect from being shifted twice. InsideFitStrategy fits the image
        // into that rect.
        animateRectOutFull(targetRect == null ? null : new Rect(targetRect), null, targetRect, false, 0, 0, InsideFitStrategy.INSTANCE, null, onEnd);
    }

    /**
     * animateRectOutWithCallback
     *
     * @param currentRect 当前大小
     * @param targetRect 目标位置
     * @param transLucent 是否同时播放遮罩动画
     * @param strategy 当前card在什么位置播放
     * @param onEnd 播放结束
     */
    public void animateRectOutWithCallback(@Nullable Rect currentRect, @Nullable Rect targetRect, boolean transLucent,
                                           @Nullable MatrixFitStrategy strategy, @NonNull Runnable onEnd) {
        if (PatchProxy.proxy(new Object[]{currentRect, targetRect, new Byte(transLucent ? (byte) 1 : (byte) 0), strategy, onEnd}, this, changeQuickRedirect, false, 9726).isSupported) {
            return;
        }
        animateRectOutFull(currentRect, null, targetRect, transLucent, 0, 0, strategy, null, onEnd);
    }

    /**
     * animateRectOutWithInset
     *
     * @param currentRect 当前大小
     * @param targetRect 目标位置
     * @param transLucent 是否同时播放遮罩动画
     * @param maskPixel 到边框内多少像素
     * @param strategy 当前card在什么位置播放
     * @param onEnd 播放结束
     */
    public void animateRectOutWithInset(@Nullable Rect currentRect, @Nullable Rect targetRect,
                                        boolean transLucent, int maskPixel, @Nullable MatrixFitStrategy strategy, @NonNull Runnable onEnd) {
        if (PatchProxy.proxy(new Object[]{currentRect, targetRect, new Byte(transLucent ? (byte) 1 : (byte) 0), new Integer(maskPixel), strategy, onEnd}, this, changeQuickRedirect, false, 9727).isSupported) {
            return;
        }
        animateRectOutFull(currentRect, null, targetRect, transLucent, maskPixel, 0, strategy, null, onEnd);
    }

    /**
     * 以 matrixFitStrategy 决定的位置
     * animateRectOutFull
     *
     * @param currentRect 当前大小
     * @param maskInsets current Rect inner effect area
     * @param targetRect 目标位置
     * @param transLucent 是否同时播放遮罩动画
     * @param maskPixel 到边框内多少像素
     * @param opacity
     * @param matrixFitStrategy 当前card在什么位置播放
     * @param params AnimationParams
     * @param onEnd　播放结束
     */
    public void animateRectOutFull(@Nullable Rect currentRect, @Nullable int[] maskInsets, @Nullable Rect targetRect, boolean transLucent,
                                   int maskPixel, float opacity, @Nullable MatrixFitStrategy matrixFitStrategy, @Nullable AnimationParams params, @NonNull Runnable onEnd) {
        if (PatchProxy.proxy(new Object[]{currentRect, maskInsets, targetRect, new Byte(transLucent ? (byte) 1 : (byte) 0), new Integer(maskPixel), new Float(opacity), matrixFitStrategy, params, onEnd}, this, changeQuickRedirect, false, 9728).isSupported) {
            return;
        }
        // If an enter or exit animation is running, this call does nothing and onEnd is not
        // called.
        if (appearOrDisappearAnimator != null && appearOrDisappearAnimator.isRunning()) {
            return;
        }
        // A detached view does not animate, so onEnd runs at once.
        if(!ViewCompat.isAttachedToWindow(this)) {
            onEnd.run();
            return;
        }
        prepareAnimation();

        final boolean srcRectEmpty = currentRect == null || currentRect.isEmpty();
        final boolean dstRectEmpty = targetRect == null || targetRect.isEmpty();
        // The animated exit needs a rect, two non-empty rects and a strategy. Anything else falls
        // back to fading out.
        if (baseOriginRect != null && !srcRectEmpty && !dstRectEmpty && matrixFitStrategy != null) {
            // adjust rect --> view pos
            final int[] locationOffset = new int[2];
            getLocationOnScreen(locationOffset);
            currentRect.offset(-locationOffset[0], -locationOffset[1]);
            targetRect.offset(-locationOffset[0], -locationOffset[1]);
            // Runs from the current display matrix to the matrix that fits the image into
            // currentRect, the opposite direction of the enter animation.
            final Matrix startMatrix = new Matrix(displayMatrix);
            final Matrix endMatrix = matrixFitStrategy.computeMatrix(baseOriginRect, currentRect);
            Animator matrixAnimator = createMatrixAnimator(startMatrix, new Matrix(endMatrix), params);
            Rect start = new Rect(currentRect);
            if (maskInsets != null) {
                if (maskInsets.length != 4) {
                    throw new IllegalArgumentException("maskInsetPixel length must equal 4");
                }
                start.left += maskInsets[0];
                start.top += maskInsets[1];
                start.right -= maskInsets[2];
                start.bottom -= maskInsets[3];
            }
            Animator rectAnimator = createAnimator(start, targetRect, opacity, true);
            Animator maskAnimator = null;
            if (transLucent) {
                Rect maskRect = new Rect(currentRect);
                maskRect.inset(maskPixel, maskPixel);
                // Measured against endMatrix, where the image will be drawn once it reaches the
                // card. With reverse true, the mask closes from the full image to the mask rect.
                maskAnimator = createMaskAnimator(endMatrix, maskRect, true);
            }
            AnimatorSet animatorSet = new AnimatorSet();
            boolean rectAnimFirst = false;
            if (maskAnimator != null) {
                RectF r = getCurrentDisplayRect();
                // image exceeds view bounds: rect animation is delayed below
                if (r.left < 0 || r.top < 0 || r.right > getWidth() || r.bottom > getHeight()) {
                    rectAnimFirst = true;
                    animatorSet.playTogether(maskAnimator, rectAnimator); // play mask first
                } else {
                    animatorSet.playTogether(rectAnimator, maskAnimator);
                }
            } else {
                animatorSet.playTogether(rectAnimator);
            }
            if (params != null) {
                animatorSet.setDuration(params.getRectDuration());
                animatorSet.setInterpolator(params.getRectInterpolator());
            }
            // The subclass fade may be null, in which case only the matrix and rect groups play.
            Animator fadeOutAnim = getAlphaToFullTransparentAnimator();
            if (params != null && fadeOutAnim != null) {
                fadeOutAnim.setDuration(params.getAlphaDuration());
                fadeOutAnim.setInterpolator(params.getAlphaInterpolator());
            }
            tileManager.clearCache();
            this.appearOrDisappearAnimator = new AnimatorSet();
            if (fadeOutAnim != null) {
                this.appearOrDisappearAnimator.playTogether(matrixAnimator, animatorSet, fadeOutAnim);
            } else {
                this.appearOrDisappearAnimator.playTogether(matrixAnimator, animatorSet);
            }
            this.appearOrDisappearAnimator.setInterpolator(getInterpolator());
            if (params == null) {
                this.appearOrDisappearAnimator.setDuration(ANIMATION_DURATION);
            }
            if( rectAnimFirst){
                // set delay
                long duration = Math.max(Math.max(animatorSet.getDuration(),maskAnimator.getDuration()),this.appearOrDisappearAnimator.getDuration())/2;
                // The rect animation waits half of the longest of these durations and then runs
                // for that same half, so it ends with the rest. With 200 ms, it starts at 100 ms
                // and lasts 100 ms.
                rectAnimator.setStartDelay(duration);
                rectAnimator.setDuration(duration);
            }
            // Clears the field before onEnd, so isIdle is true inside the callback. Queued idle
            // work is not run here.
            this.appearOrDisappearAnimator.addListener(new AnimatorListenerAdapter(){

                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 9765).isSupported) {
                        return;
                    }
                    super.onAnimationEnd(animation);
                    appearOrDisappearAnimator = null;
                    onEnd.run();
                }
            });
            this.appearOrDisappearAnimator.start();
        } else {
            // Fallback exit: onEnd is attached to the fade animator itself, and the outer set's
            // listener only clears the field.
            final ValueAnimator animator = getDefaultDisappearFallbackAnimator();
            animator.addListener(new AnimatorListenerAdapter(){
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 9763).isSupported) {
                        return;
                    }
                    super.onAnimationEnd(animation);
                    onEnd.run();
                }
            });
            this.appearOrDisappearAnimator = new AnimatorSet();
            this.appearOrDisappearAnimator.addListener(new AnimatorListenerAdapter(){

                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 9764).isSupported) {
                        return;
                    }
                    super.onAnimationEnd(animation);
                    appearOrDisappearAnimator = null;
                }
            });
            Animator fadeOutAnim = getAlphaToFullTransparentAnimator();
            if (fadeOutAnim != null) {
                this.appearOrDisappearAnimator.playTogether(animator, fadeOutAnim);
            } else {
                this.appearOrDisappearAnimator.play(animator);
            }
            this.appearOrDisappearAnimator.setInterpolator(getInterpolator());
            // The 200 ms set duration applies both to the fade and to any subclass animator.
            this.appearOrDisappearAnimator.setDuration(ANIMATION_DURATION);
            this.appearOrDisappearAnimator.start();
        }
    }

    /**
     * Hook for subclasses, called once the view is known to be attached and before the exit
     * animators are built; empty here.
     */
    protected void prepareAnimation() {
    }

    /**
     * Subclass animation toward full opacity; may be null.
     */
    @Nullable
    protected abstract Animator getAlphaToOpacityAnimator();

    /**
     * Subclass fade toward transparency, played during exits. Null means only this class's own
     * animators play.
     */
    @Nullable
    protected abstract Animator getAlphaToFullTransparentAnimator();

    /**
     * Shared by every instance. It runs file decoding and is also handed to the tiles built in
     * addTiles.
     */
    private static final ExecutorService decodeExecutor;

    private static final String DEFAULT_THREAD_NAME_PREFIX = "TouchTileImageViewExecutor";
    private static final int THREAD_KEEP_ALIVE_SECONDS = 30;

    private static final ThreadFactory threadFactory = new ThreadFactory(){
        public static ChangeQuickRedirect changeQuickRedirect;
        // Numbers threads from 1 across the whole pool. The atomic counter keeps names unique when
        // threads are created concurrently.
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 9753);
            if (result.isSupported) {
                return (Thread) result.result;
            }
            return new Thread(runnable, DEFAULT_THREAD_NAME_PREFIX + " #" + threadNumber.getAndIncrement());
        }
    };

    static {
        // fixed-size pool whose threads, core ones included, time out after 30 seconds idle
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(DEFAULT_THREAD_COUNT * 3, DEFAULT_THREAD_COUNT * 3,
                THREAD_KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        // The queue has no bound, so tasks beyond the six running threads wait instead of being
        // rejected.
        decodeExecutor = executor;
    }

    /**
     * A helper class to set the matrix on the view.
     */
    public static class MatrixHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final Matrix mMatrix = new Matrix();

        private final TouchBaseImageView view;

        private final float[] matrixValues;
        /**
         * Image rect in its own coordinates, copied at construction; each update maps it to find
         * the current center.
         */
        private final RectF mRectF;

        private final RectF mappedRect = new RectF();

        /**
         * Point the mapped image center is moved to, set by the path animator.
         */
        private float translationX;
        private float translationY;

        /**
         * Copies the start values so the caller's array is not shared, and applies them at once.
         */
        MatrixHolder(final TouchBaseImageView view, final float[] matrixValues) {
            this.view = view;
            this.mRectF = new RectF(this.view.getBaseOriginDisplayRect());
            this.matrixValues = matrixValues.clone();
            updateMatrix();
        }

        void setValues(final float[] values) {
            if (PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 9779).isSupported) {
                return;
            }
            // Copies in place so matrixValues stays owned by the holder, because the evaluator's
            // reused array changes after this call.
            System.arraycopy(values, 0, matrixValues, 0, values.length);
            updateMatrix();
        }

        void setTranslation(final PointF point) {
            if (PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 9780).isSupported) {
                return;
            }
            this.translationX = point.x;
            this.translationY = point.y;
            updateMatrix();
        }

        /**
         * Sets the interpolated values and maps the image rect to find where its center lands. It
         * then translates so that center equals the path point; for example, a center at (300,
         * 400) and a point at (500, 500) add (200, 100). A copy goes to the view, so later updates
         * do not change the matrix it holds.
         */
        private void updateMatrix() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9781).isSupported) {
                return;
            }
            mMatrix.setValues(matrixValues);
            mMatrix.mapRect(mappedRect, mRectF);
            float deltaX = translationX - mappedRect.centerX();
            float deltaY = translationY - mappedRect.centerY();
            mMatrix.postTranslate(deltaX, deltaY);
            view.setImageMatrix(new Matrix(mMatrix));
        }

        Matrix getMatrix() {
            return mMatrix;
        }
    }

    /**
     * A Property wrapper around the matrix values handled by
     * {@link MatrixHolder#setValues(float[])}.
     */
    private static final Property<MatrixHolder, float[]> matrixValuesProperty = new Property<MatrixHolder, float[]>(float[].class, "nonTranslations") {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public float[] get(MatrixHolder object) {
            return null;
        }

        @Override
        public void set(MatrixHolder object, float[] value) {
            if (PatchProxy.proxy(new Object[]{object, value}, this, changeQuickRedirect, false, 9756).isSupported) {
                return;
            }
            object.setValues(value);
        }
    };

    /**
     * A Property wrapper around the translation handled by
     * {@link MatrixHolder#setTranslation(PointF)}.
     */
    private static final Property<MatrixHolder, PointF> translationProperty = new Property<MatrixHolder, PointF>(PointF.class, "translations") {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public PointF get(MatrixHolder object) {
            return null;
        }

        @Override
        public void set(MatrixHolder object, PointF value) {
            if (PatchProxy.proxy(new Object[]{object, value}, this, changeQuickRedirect, false, 9759).isSupported) {
                return;
            }
            object.setTranslation(value);
        }
    };

    @NonNull
    public Rotation getImageRotateDegrees() {
        return imageRotation;
    }

    /**
     * Changes the rotation and rebuilds the fit, keeping the content that was centered in the
     * visible part of the image at the view center. Before there is a size and a rect, it only
     * stores the rotation for the next updateBaseMatrix. Running animations are ended first.
     */
    public void setImageRotateDegrees(@NonNull Rotation newImageRotation) {
        if (PatchProxy.proxy(new Object[]{newImageRotation}, this, changeQuickRedirect, false, 9730).isSupported) {
            return;
        }
        checkMainThread();
        if (imageRotation == newImageRotation) {
            return;
        }
        imageRotation = newImageRotation;
        if (getWidth() <= 0 || getHeight() <= 0 || baseOriginRect == null || configuration == null) {
            return;
        }
        cancelAnimations();
        float[] currentPoint = null;
        if (!displayMatrix.isIdentity()) {
            // save original scale center point
            RectF displayRect = getCurrentDisplayRect();
            final RectF viewRect = getViewRect();
            // intersect trims displayRect to the part inside the view. When nothing is visible, no
            // point is kept and the new fit is used as it is.
            if (displayRect.intersect(viewRect)) {
                currentPoint = new float[]{displayRect.centerX(), displayRect.centerY()};
            }
            if (currentPoint != null) {
                // The inverse matrix turns that screen point into image coordinates, which stay
                // valid when the matrix is rebuilt.
                final Matrix displayToOriginMatrix = new Matrix();
                displayMatrix.invert(displayToOriginMatrix);
                displayToOriginMatrix.mapPoints(currentPoint);
            }
        }
        // Resets displayMatrix to the new base fit, so zoom is not carried over; only the centered
        // point is.
        updateBaseMatrix();
        refreshConfiguration();
        if (currentPoint != null) {
            final RectF viewRect = getViewRect();
            // Maps the saved point through the new matrix and shifts it to the view center.
            displayMatrix.mapPoints(currentPoint);
            displayMatrix.postTranslate(viewRect.centerX() - currentPoint[0], viewRect.centerY() - currentPoint[1]);
            final RectF displayRect = getCurrentDisplayRect();
            // Each axis is then clamped: an image no wider than the view is centered, and a wider
            // one has any gap at the left or right edge closed. Example: in a view 1000 wide, an
            // image spanning 100 to 1300 is moved left by 100.
            if (displayRect.width() <= viewRect.width()) {
                displayMatrix.postTranslate(viewRect.centerX() - displayRect.centerX(), 0);
            } else {
                if (displayRect.left > 0) {
                    displayMatrix.postTranslate(-displayRect.left, 0);
                } else if (displayRect.right < viewRect.right) {
                    displayMatrix.postTranslate(viewRect.right - displayRect.right, 0);
                }
            }
            // Same rule vertically. displayRect is not recomputed after the horizontal shift,
            // which does not change its top or height.
            if (displayRect.height() <= viewRect.height()) {
                displayMatrix.postTranslate(0, viewRect.centerY() - displayRect.centerY());
            } else {
                if (displayRect.top > 0) {
                    displayMatrix.postTranslate(0, -displayRect.top);
                } else if (displayRect.bottom < viewRect.bottom) {
                    displayMatrix.postTranslate(0, viewRect.bottom - displayRect.bottom);
                }
            }
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Asks the configuration to fit the rect into the view at the current rotation, and uses the
     * result as both the base and the display matrix, then recomputes limits. Last, it runs any
     * deferred enter animation, which needs this laid-out matrix.
     */
    private void updateBaseMatrix() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9729).isSupported) {
            return;
        }
        if (getWidth() <= 0 || getHeight() <= 0 || baseOriginRect == null || configuration == null) {
            return;
        }
        final RectF rect = new RectF(baseOriginRect);
        configuration.setup(rect, getViewRect());
        final Matrix matrix = new Matrix(configuration.getTransformMatrix(getImageRotateDegrees()));
        baseRectMatrix.set(matrix);
        displayMatrix.set(matrix);
        setImageMatrix(new Matrix(displayMatrix));
        updateScaleLimits();
        runPendingAction();
    }

    private void runPendingAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9731).isSupported) {
            return;
        }
        if (pendingAction != null) {
            pendingAction.run();
        }
    }

    /**
     * True only when neither the ratio-switch nor the enter/exit field is set. A field that is set
     * while its animator is not running breaks the rule that end listeners clear it, and that
     * throws.
     */
    public boolean isIdle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9732);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (appearOrDisappearAnimator != null && !appearOrDisappearAnimator.isRunning()) {
            throw new IllegalStateException("mAppearOrDisAppearAnimator is not null but not running");
        }
        if (imageRatioSwitchAnimator != null && !imageRatioSwitchAnimator.isRunning()) {
            throw new IllegalStateException("mImageRatioSwitchAnimator is not null but not running");
        }
        return appearOrDisappearAnimator == null && imageRatioSwitchAnimator == null;
    }

    public Matrix getCurrentDisplayMatrix() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9733);
        if (result.isSupported) {
            return (Matrix) result.result;
        }
        // Returns a copy, so changing it does not affect drawing.
        return new Matrix(displayMatrix);
    }

    protected Matrix getBaseRectMatrix() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9734);
        if (result.isSupported) {
            return (Matrix) result.result;
        }
        return new Matrix(baseRectMatrix);
    }

    /**
     * 获取 原始矩形显示区域，相对 基础矩阵
     */
    protected RectF getBaseOriginDisplayRect() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9735);
        if (result.isSupported) {
            return (RectF) result.result;
        }
        // Copy of the rect in image coordinates; null before any rect is set.
        return baseOriginRect != null ? new RectF(baseOriginRect) : null;
    }

    /**
     * 获取 原始矩形显示区域经过baseRectMatrix矩阵后
     */
    protected RectF getBaseDisplayRect() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9736);
        if (result.isSupported) {
            return (RectF) result.result;
        }
        // Maps the image rect by the base fit matrix, ignoring the current zoom or pan.
        final RectF rect = new RectF(getBaseOriginDisplayRect());
        final Matrix matrix = getBaseRectMatrix();
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * 获取 原始矩形显示区域经过mini矩阵后
     * @return 矩形
     */
    protected RectF getMiniBaseDisplayRect() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9737);
        if (result.isSupported) {
            return (RectF) result.result;
        }
        final RectF rect = new RectF(getBaseOriginDisplayRect());
        // Uses the configuration's default matrix for the current rotation, the same matrix whose
        // scale caps minScale.
        final Matrix matrix = getMiniMatrix();
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * 获取mini矩阵
     */
    protected Matrix getMiniMatrix() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9738);
        if (result.isSupported) {
            return (Matrix) result.result;
        }
        return configuration.getDefaultMatrix(getImageRotateDegrees());
    }

    /**
     * 获得View的rect
     */
    protected RectF getViewRect() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9739);
        if (result.isSupported) {
            return (RectF) result.result;
        }
        return new RectF(0, 0, getWidth(), getHeight());
    }

    /**
     * 获取当前图像对应的显示矩形
     * @return 矩形
     */
    public RectF getCurrentDisplayRect() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9740);
        if (result.isSupported) {
            return (RectF) result.result;
        }
        // The image rect mapped by the current display matrix: where the image is drawn right now,
        // in view coordinates.
        final RectF rect = new RectF(getBaseOriginDisplayRect());
        final Matrix matrix = getCurrentDisplayMatrix();
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * 获取默认显示矩阵的矩形
     * @return 矩形
     */
    protected RectF getDefaultDisplayRect() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9741);
        if (result.isSupported) {
            return (RectF) result.result;
        }
        final RectF rect = new RectF(getBaseOriginDisplayRect());
        // Recomputed from the configuration's transform matrix for the current rotation instead of
        // being read from baseRectMatrix.
        final Matrix matrix = new Matrix(configuration.getTransformMatrix(getImageRotateDegrees()));
        matrix.mapRect(rect);
        return rect;
    }

    protected float getMaxScaleValue(){
        return this.maxScale;
    }

    protected float getMinScaleValue(){
        return this.minScale;
    }

    /**
     * if debug is true show log
     * @param message
     */
    public void log(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 9742).isSupported) {
            return;
        }
        // Messages appear only after setDebug(true).
        if(mIsDebug){
            Log.d(TAG,message);
        }
    }

    @Override
    public void invalidateDrawable(@NonNull final Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 9743).isSupported) {
            return;
        }
        // Drawables known to the tile manager pass verifyDrawable, so their invalidations redraw
        // the whole view.
        if (verifyDrawable(drawable)) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{who}, this, changeQuickRedirect, false, 9744);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (super.verifyDrawable(who)) {
            return true;
        }
        // Besides the parent's own drawables, any drawable known to the tile manager counts as
        // belonging to this view.
        return tileManager.verifyDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9745).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Detaching asks the tile manager to recycle the focused thumbnail built from a decoded
        // file.
        tileManager.recycleFocused();
    }

    private void checkMainThread() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9746).isSupported) {
            return;
        }
        // Throws AndroidRuntimeException when called off the main thread; the view state here has
        // no locking.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("TouchTileImageView method can only be call on main thread");
        }
    }

    /**
     * 可查看的最大矩形区域(显示区域)
     * @param rectF null为原图极限区域, 其他值以该矩形为查看的最大区域(作用范围即包含该区域)
     */
    public void setViewVisibleRect(@Nullable RectF rectF){
        if (PatchProxy.proxy(new Object[]{rectF}, this, changeQuickRedirect, false, 9747).isSupported) {
            return;
        }
        checkMainThread();
        // Stores a copy so later changes to the caller's rect have no effect, and invalidates only
        // when the value actually changes.
        if (rectF != null){
            if (!rectF.equals(viewVisibleRect)){
                // 不一样才置
                viewVisibleRect = new RectF(rectF);
                invalidate();
            }
        } else if (viewVisibleRect != null){
            // 当设置为null时
            viewVisibleRect = null;
            invalidate();
        }
    }

    /**
     * 返回当前可查看的最大矩形区域
     * @return null为原图极限区域, 其他值以该矩形为查看的最大区域(作用范围即包含该区域)
     */
    @Nullable
    public RectF getViewVisibleRect(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9748);
        if (result.isSupported) {
            return (RectF) result.result;
        }
        if (viewVisibleRect == null){
            return null;
        }
        // Returns a copy, so callers cannot change the stored rect.
        return new RectF(viewVisibleRect);
    }

}
