/*
 * Ties an Android Dialog to a FragmentActivity's lifecycle and shows and hides it with a
 * scale-and-fade animation. The public constructors register the dialog as a lifecycle observer
 * when given a FragmentActivity. On ON_DESTROY it dismisses itself and marks itself destroyed,
 * after which showDialog and dismissWithAnimation do nothing. Both animations run on a view
 * supplied through bindContentView; without one, showDialog shows at once and dismissWithAnimation
 * dismisses directly.
 */
package com.bytedance.ralrino.framework.module.widget;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Base class for dialogs that use an activity as context and follow its lifecycle.
 */
public class LifecycleDialog extends Dialog implements LifecycleObserver {
    /**
     * Set only by the public constructors when the context is a FragmentActivity; while it is
     * null, the show and animated-dismiss paths are skipped.
     */
    private FragmentActivity activity;
    /**
     * Becomes true on activity destruction and is never reset, so this instance cannot be shown
     * again afterwards.
     */
    private boolean destroyed;
    /**
     * Length in milliseconds shared by the show and dismiss animation sets.
     */
    private int animDuration = 100;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onActivityDestroy() {
        // Closes at once without animation, because the activity is already finishing and
        // dismissWithAnimation would do nothing.
        if (isShowing()) {
            dismiss();
        }
        destroyed = true;
    }

    public LifecycleDialog(@NonNull Context context) {
        super(context);
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
            activity.getLifecycle().addObserver(this);
        }
    }

    /**
     * Records no activity and observes no lifecycle, so canShowDialog is false and showDialog and
     * dismissWithAnimation have no effect for dialogs built here.
     */
    protected LifecycleDialog(@NonNull Context context, boolean cancelable,
                              @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public LifecycleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
            activity.getLifecycle().addObserver(this);
        }
    }

    /**
     * Requires a live activity, no earlier destroy event, and a dialog not already on screen, so
     * repeated showDialog calls don't stack.
     */
    protected boolean canShowDialog() {
        return activity != null && !activity.isFinishing() && !destroyed && !isShowing();
    }

    public void showDialog() {
        if (canShowDialog()) {
            if (getContentView() != null) {
                // The animation starts on the content view before show, so it plays as the window
                // appears.
                getContentView().startAnimation(createShowAnimation());
            }
            show();
        }
    }

    public void dismissWithAnimation() {
        if (activity != null && !activity.isFinishing() && !destroyed && isShowing()) {
            if (getContentView() != null) {
                getContentView().startAnimation(createDismissAnimation());
            } else {
                dismiss();
            }
        }
    }

    public Animation createShowAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        // Grows from zero to full size about the view's centre, with the pivots at half its width
        // and half its height.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Cubic Bezier with control points (0.14, 1) and (0.34, 1) gives a quick start and a long
        // slow settle; the fade stays linear.
        scaleAnimation.setInterpolator(PathInterpolatorCompat.create(.14f, 1, .34f, 1));
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(animDuration);
        return animationSet;
    }

    public Animation createDismissAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(PathInterpolatorCompat.create(.14f, 1, .34f, 1));
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(animDuration);
        // Holds the view at zero scale and zero alpha after the animation ends, so it doesn't snap
        // back to full size before the posted dismiss runs.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getContentView() != null) {
                    // Posting runs the dismiss later on the view's message queue rather than
                    // inside the animation callback.
                    getContentView().post(new Runnable() {
                        @Override
                        public void run() {
                            // Calls Dialog's own dismiss, bypassing subclass overrides
                            LifecycleDialog.super.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animationSet;
    }


    protected View contentView = null;

    public View getContentView() {
        return contentView;
    }

    public void bindContentView(View contentView) {
        this.contentView = contentView;
    }
}
