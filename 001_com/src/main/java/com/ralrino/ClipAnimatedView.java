/*
 * An abstract view that subclasses fill in through drawContent, while the view clips that content
 * to a rectangle that animates out to the whole view. createAnimator stores a start rect, an end
 * rect and a corner radius, then returns a 0-to-1 ValueAnimator. Each frame goes through
 * applyProgress, which interpolates the inner rect from start and the outer rect from end toward
 * the view bounds, and shrinks the radius to zero. updateClip turns these into the three clip
 * flags, and onDraw reads them. Progress is ignored until onSizeChanged has recorded a non-empty
 * view size.
 */
package com.ralrino;

import android.animation.Animator;
import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base class that clips its content to a rect or rounded rect animated between two bounds.
 */
public abstract class ClipAnimatedView extends View {
    /**
     * Inner clip rect for the current frame; it is clipped directly in rect mode and is the shape
     * of the rounded path in round mode.
     */
    private final RectF bounds = new RectF();
    private final Path clipPath = new Path();
    /**
     * Outer frame rect; it is only clipped when it differs from the inner rect.
     */
    private final RectF clipBounds = new RectF();
    /**
     * Set only by updateClip; when all three flags are false, onDraw draws the content with no
     * clip at all.
     */
    private boolean useRectClip = false;
    private boolean useRoundClip = false;
    private boolean useOuterClip = false;

    private Rect startRect;
    private Rect endRect;
    private float cornerRadius;

    private final Rect viewBounds = new Rect();
    /**
     * Each evaluator writes into its own reuse Rect and returns that same instance, so the inner
     * and outer results of one frame need separate evaluators and are overwritten on the next
     * frame.
     */
    private final RectEvaluator startRectEvaluator = new RectEvaluator(new Rect());
    private final RectEvaluator endRectEvaluator = new RectEvaluator(new Rect());

    public ClipAnimatedView(Context context) {
        super(context);
    }

    public ClipAnimatedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipAnimatedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClipAnimatedView(Context context, @Nullable AttributeSet attrs,
                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // An optional outer rect clip, inside which the content is clipped to a round rect,
        // a rect or not at all.
        if (useOuterClip) {
            // The outer save is restored only after the inner clip is restored, so the round or
            // rect clip is intersected with the outer frame rather than replacing it.
            canvas.save();
            canvas.clipRect(clipBounds);
            if (useRoundClip) {
                canvas.save();
                canvas.clipPath(clipPath);
                drawContent(canvas);
                canvas.restore();
            } else if (useRectClip) {
                canvas.save();
                canvas.clipRect(bounds);
                drawContent(canvas);
                canvas.restore();
            } else {
                drawContent(canvas);
            }
            canvas.restore();
        } else if (useRoundClip) {
            canvas.save();
            canvas.clipPath(clipPath);
            drawContent(canvas);
            canvas.restore();
        } else if (useRectClip) {
            canvas.save();
            canvas.clipRect(bounds);
            drawContent(canvas);
            canvas.restore();
        } else {
            drawContent(canvas);
        }
    }

    protected abstract void drawContent(Canvas canvas);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is the target that both animated rects reach at progress 1; it stays empty until
        // the first layout, and while it is empty applyProgress does nothing.
        viewBounds.set(0, 0, getWidth(), getHeight());
    }

    private void updateClip(Rect innerRect,
                            Rect outerRect,
                            float radius) {
        // This case is reached at the end of a forward animation, when both rects have grown to
        // the full view and the radius is 0; it clears every clip flag.
        if (innerRect.equals(viewBounds) && outerRect.equals(viewBounds) && radius == 0) {
            // Reset the clip back to the full canvas basically
            useRectClip = false;
            useRoundClip = false;
            useOuterClip = false;
            return;
        } else {
            // Determine the correct configuration of the clip that's needed
            bounds.set(innerRect);

            // Use a round rect clip?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && radius > 0) {
                clipPath.rewind();
                clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CCW);
                useRoundClip = true;
                useRectClip = false;
            } else {
                useRectClip = true;
                useRoundClip = false;
            }

            // Determine if the frame clip should be used
            clipBounds.set(outerRect);
            // When the outer rect matches the inner one, an extra clip would change nothing, so it
            // is skipped.
            useOuterClip = !clipBounds.equals(bounds);
        }
        invalidate();
    }

    private void applyProgress(float progress) {
        if (startRect == null || endRect == null || viewBounds.isEmpty()) {
            return; // Skip updating the rect
        }

        // For example, startRect (0,0,100,100) and viewBounds (0,0,200,400) at progress 0.5 give
        // (0,0,150,250).
        final Rect currentInnerRect = startRectEvaluator.evaluate(progress, startRect, viewBounds);
        final Rect currentOuterRect = endRectEvaluator.evaluate(progress, endRect, viewBounds);
        // Round corners to 0 at the end.
        final float currentRoundedCorners = (1.0f - progress) * cornerRadius;
        updateClip(currentInnerRect, currentOuterRect, currentRoundedCorners);
    }

    Animator createAnimator(@NonNull Rect start,
                            @NonNull Rect end,
                            float cornerRadius,
                            boolean reverse) {
        // The arguments are copied, so later changes to the caller's Rects do not affect a running
        // animation.
        startRect = new Rect(start);
        endRect = new Rect(end);
        this.cornerRadius = cornerRadius;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = (float) animation.getAnimatedValue();
                // When reverse is set, progress runs from 1 to 0, so the clip shrinks from the
                // full view back to the start and end rects while the corners grow back to
                // cornerRadius.
                applyProgress(reverse ? 1.0f - fraction : fraction);
            }
        });
        return valueAnimator;
    }
}
