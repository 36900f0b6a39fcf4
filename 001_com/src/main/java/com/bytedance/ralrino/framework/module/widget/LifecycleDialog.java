/*
 * Dialog that ties itself to its AppCompatActivity's lifecycle when it is built from one. When
 * that activity is destroyed, the dialog closes without animation and refuses any later show or
 * animated dismiss. showDialog and animateDismiss check the same activity state. When a target
 * view is set, they play a centered scale-and-fade enter or exit animation on it, and the exit
 * animation's end listener performs the actual dismiss. Dialogs built with the cancel-listener
 * constructor get no activity, so they never pass the show check.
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
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * desc 生命周期管理的dialog
 * 该dialog为可管理意外关闭的dialog 需要传入上下文中的activity
 */
public class LifecycleDialog extends Dialog implements LifecycleObserver {
    /**
     * Set only when the constructor's context is an AppCompatActivity. It stays null otherwise,
     * and every show or animated dismiss is refused while it is null.
     */
    private AppCompatActivity activity;
    /**
     * Set by onActivityDestroy and never cleared, so once the activity is destroyed this dialog
     * cannot be shown or animate-dismissed again.
     */
    private boolean destroyed;
    /**
     * 动画持续时间
     */
    private int animDuration = 100;
    /**
     * 开启动画的目标
     */
    protected View targetView = null;

    /**
     * description 界面销毁时关闭dialog
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onActivityDestroy() {
        // The window is closed at once here, without the exit animation, so it does not
        // outlive the activity.
        destroyed = true;
        if (isShowing()) {
            super.dismiss();
        }
    }

    public LifecycleDialog(@NonNull Context context) {
        super(context);
        // Observing the lifecycle is what makes onActivityDestroy run on ON_DESTROY. A plain
        // Context, such as an application context, leaves activity null.
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
            activity.getLifecycle().addObserver(this);
        }
    }

    public LifecycleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
            activity.getLifecycle().addObserver(this);
        }
    }

    /**
     * This constructor takes no activity and observes no lifecycle, so canShowDialog stays false
     * for dialogs made here unless a subclass overrides the check.
     */
    protected LifecycleDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * description 显示dialog前的判断（上下文环境是否正确）
     */
    protected boolean canShowDialog() {
        return activity != null && !activity.isFinishing() && !destroyed && !isShowing();
    }

    /**
     * description 显示dialog
     */
    public void showDialog() {
        if (canShowDialog()) {
            // The enter animation is attached to the target view before show(), so it plays when
            // that view is next drawn in the new window.
            if (( getTargetView()) != null) {
                getTargetView().startAnimation(createEnterAnimation());
            }
            show();
        }
    }


    /**
     * description 结束dialog
     */
    public void animateDismiss() {
        // Same guard as canShowDialog, except the dialog must be showing. A destroyed activity has
        // already closed it in onActivityDestroy.
        if (activity == null || activity.isFinishing() || destroyed || !isShowing()) {
            return;
        }
        if (( getTargetView()) != null) {
            // With a target view, the dismiss waits for the exit animation's end listener. Without
            // one, dismiss() runs at once, so any subclass override of it runs too.
            getTargetView().startAnimation(createExitAnimation());
        } else {
            dismiss();
        }
    }

    /**
     * description 快速弹窗动画-进入动画（0~1 淡入，0~1 缩放）
     */
    public Animation createEnterAnimation() {
        AnimationSet result = new AnimationSet(true);

        AlphaAnimation fadeIn = new AlphaAnimation(/* fade in */0, 1);
        fadeIn.setInterpolator(new LinearInterpolator());

        // Both pivots are 0.5 relative to the view itself, so it grows from its center while
        // fading in. setDuration on the set gives both children animDuration, 100 ms by default.
        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f));// 弹出动画 插值器

        result.addAnimation(scale);
        result.addAnimation(fadeIn);
        result.setDuration(animDuration);
        return result;
    }

    /**
     * description 快速弹窗动画-退出动画（1~0 淡出，1~0 缩放）
     */
    public Animation createExitAnimation() {
        AnimationSet result = new AnimationSet(true);

        AlphaAnimation fadeIn = new AlphaAnimation(/* fade out */1,  0);
        fadeIn.setInterpolator(new LinearInterpolator());

        ScaleAnimation scale = new ScaleAnimation(1f,  0f, 1f,  0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        scale.setInterpolator(PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f));// 弹出动画 插值器

        result.addAnimation(scale);
        result.addAnimation(fadeIn);
        result.setDuration(animDuration);
        // Fill-after holds the view at scale 0 and alpha 0 once the animation ends, so it does not
        // snap back to full size before the posted dismiss runs.
        result.setFillAfter(true);

        result.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (( getTargetView()) != null) {
                    // Posting to the view's queue runs the dismiss after this animation callback
                    // has returned rather than inside it.
                    getTargetView().post(new Runnable() {
                        @Override
                        public void run() {
                            // 直接调用Dialog的dismiss，避开子类的重写
                            LifecycleDialog.super.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return result;
    }


    public View getTargetView() {
        return targetView;
    }

    /**
     * Must be set before showDialog or animateDismiss for the animations to play. A null view
     * makes both skip animation.
     */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }
}
