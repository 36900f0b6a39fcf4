// Stands in for com.ixigua.touchtileimageview.TouchTileImageView (vendor image-viewer library, not
// served). It is the project's TouchBaseImageView (aspect-ratio layout, placeholder drawables, tiles
// decoded by region, scale limits, exit animation) with the touch handling the library adds: a tap
// reports onClick, a long press onDismiss, pinch and double tap zoom within the view's scale limits, a
// drag moves a zoomed image, and at the laid-out scale a drag down pulls the image away (onProgress
// falls from 1 towards 0; let go past a quarter of the height, it asks isDismissible, else it goes
// back). b(drawable) shows a placeholder; a(rect, onEnd) plays the exit animation and then runs onEnd.
package com.ixigua.touchtileimageview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ralrino.MatrixUtils;
import com.ralrino.TouchBaseImageView;
import com.ralrino.TransitionMode;

public class TouchTileImageView extends TouchBaseImageView {
    private TransitionMode pullDownStyle = TransitionMode.None;
    private boolean bounceEdge;
    private boolean bounceScale;
    private boolean bounceFling;
    private float pullDistance;
    private boolean pulling;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public TouchTileImageView(Context context) {
        this(context, null);
    }

    public TouchTileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (callback != null) {
                    callback.onClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!isIdle()) {
                    return true;
                }
                if (isZoomed()) {
                    setImageMatrix(new Matrix(getBaseRectMatrix()));
                } else {
                    scaleBy(getMaxScaleValue() / MatrixUtils.getScale(getCurrentDisplayMatrix()), e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!isIdle() || scaleGestures.isInProgress()) {
                    return true;
                }
                if (isZoomed()) {
                    Matrix matrix = new Matrix(getCurrentDisplayMatrix());
                    matrix.postTranslate(-dx, -dy);
                    setImageMatrix(matrix);
                } else if (pullDownStyle != TransitionMode.None && (pulling || (dy < 0 && Math.abs(dy) > Math.abs(dx)))) {
                    pulling = true;
                    pullDistance = Math.max(0, pullDistance - dy);
                    showPull();
                }
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (isIdle() && !pulling) {
                    scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public void setBounceEdgeEffect(boolean enabled) {
        bounceEdge = enabled;
    }

    public void setBounceScaleEffect(boolean enabled) {
        bounceScale = enabled;
    }

    public void setBounceFlingEffect(boolean enabled) {
        bounceFling = enabled;
    }

    public void setPullDownToDismissStyle(TransitionMode mode) {
        pullDownStyle = mode;
    }

    /** Shows a drawable (a placeholder until the tiles are in); setImageAspectRatio comes first. */
    public void b(Drawable drawable) {
        setImageDrawable(drawable);
    }

    /** Plays the exit animation towards targetRect (a fade when null), then runs onEnd. */
    public void a(Rect targetRect, Runnable onEnd) {
        animateRectOut(targetRect, onEnd);
    }

    private boolean isZoomed() {
        return MatrixUtils.getScale(getCurrentDisplayMatrix()) > MatrixUtils.getScale(getBaseRectMatrix()) * 1.01f;
    }

    /** Scales about (x, y), kept within the view's scale limits. */
    private void scaleBy(float factor, float x, float y) {
        float current = MatrixUtils.getScale(getCurrentDisplayMatrix());
        if (current <= 0) {
            return;
        }
        float target = Math.max(getMinScaleValue(), Math.min(getMaxScaleValue(), current * factor));
        Matrix matrix = new Matrix(getCurrentDisplayMatrix());
        matrix.postScale(target / current, target / current, x, y);
        setImageMatrix(matrix);
    }

    private void showPull() {
        Matrix matrix = new Matrix(getBaseRectMatrix());
        float progress = getHeight() > 0 ? Math.min(1f, pullDistance / getHeight()) : 0f;
        if (pullDownStyle == TransitionMode.TransitionAndScale) {
            float scale = 1f - progress / 2;
            matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        }
        matrix.postTranslate(0, pullDistance);
        setImageMatrix(matrix);
        if (callback != null) {
            callback.onProgress(1f - progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pulling) {
                boolean far = pullDistance > getHeight() / 4f;
                pulling = false;
                pullDistance = 0;
                if (!(far && callback != null && callback.isDismissible())) {
                    setImageMatrix(new Matrix(getBaseRectMatrix()));
                    if (callback != null) {
                        callback.onProgress(1f);
                    }
                }
            } else if (bounceScale && isIdle()
                    && MatrixUtils.getScale(getCurrentDisplayMatrix()) < MatrixUtils.getScale(getBaseRectMatrix())) {
                // Zoomed out below the laid-out size: back to it.
                setImageMatrix(new Matrix(getBaseRectMatrix()));
            }
        }
        return true;
    }

    @Override
    protected Animator getAlphaToOpacityAnimator() {
        return ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f);
    }

    @Override
    protected Animator getAlphaToFullTransparentAnimator() {
        return ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f);
    }
}
