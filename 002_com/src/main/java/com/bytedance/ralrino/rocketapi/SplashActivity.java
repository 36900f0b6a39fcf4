/*
 * Shows an optional full-screen splash for a time read from SDK core data, then calls
 * onSplashStop, which by default finishes the activity. onCreate hides the title and status bar,
 * fetches CoreDataModel through RocketCn.getComponent, and inflates the splash layout only when
 * hasSplash is set. onResume starts the timer, and onPause, onStop and onDestroy cancel it, so
 * leaving and returning restarts the full wait.
 */
package com.bytedance.ralrino.rocketapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.ralrino.framework.module.model.CoreDataModel;
import com.bytedance.ugame.framework.module.r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 *闪屏页，按照配置判断是否展示闪屏
 */
public abstract class SplashActivity extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Handler handler;
    private Runnable runnable;
    /**
     * Fallback delay in milliseconds, used when the configured splashLength is 0.
     */
    private static final int SPLASH_SCREEN_LENGTH=2000;

    private CoreDataModel mCoreDataModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                "60118af487f4a8474ee5c3a118624069").isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // Must run before setContentView below, since Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // getComponent returns null if the service is missing, and this chained call then throws;
        // the model is kept for onResume.
        mCoreDataModel = RocketCn.getInstance().getComponent(IRocketCnApi.class).getCoreData();

        if(mCoreDataModel.hasSplash) {
            // The layout id is resolved by name at runtime through DynamicR; without hasSplash no
            // layout is inflated.
            setContentView(DynamicR.getResId("activity_splash","layout"));
        }
        handler=new Handler();
        // Created once and reused, so removeCallbacks in the lifecycle methods matches the exact
        // instance posted in onResume.
        runnable=new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                        "0e1523fe16215d9d038e8413e4f60fed").isSupported) {
                    return;
                }
                onSplashStop();
            }
        };
    }

    /**
     * Default end of the splash, run on the main thread either by the handler or directly from
     * onResume; subclasses may override it.
     */
    protected void onSplashStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "38ac2adaa6b9b3d00463fcb90cd843bf").isSupported) {
            return;
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this,
                changeQuickRedirect, false, "0456307cbe84c871c9ef9dfe36bde80f").isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "b06359916dfebbd6f512edb3f7835bc5").isSupported) {
            return;
        }
        super.onResume();
        // Re-fetches the model if onCreate did not store it.
        if(mCoreDataModel == null ) {
            mCoreDataModel = RocketCn.getInstance().getComponent(IRocketCnApi.class).getCoreData();
        }
        if(mCoreDataModel.hasSplash){
            // Example: a splashLength of 0 waits 2000 ms, and a splashLength of 1500 waits 1500
            // ms.
            handler.postDelayed(runnable,mCoreDataModel.splashLength == 0 ? SPLASH_SCREEN_LENGTH : mCoreDataModel.splashLength);
        } else {
            // Without a splash, the activity ends on its first resume.
            onSplashStop();
        }
    }

    @Override
    protected void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "3d6f8a6db594e1d06a36cffaf473a33c").isSupported) {
            return;
        }
        super.onPause();
        // Cancels the pending stop so a hidden splash does not end while paused; the next onResume
        // posts a fresh full delay.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "20ea80d8bde141cc66e99039b5395026").isSupported) {
            return;
        }
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "4cac4c26f7656cdd64280b678bde6b97").isSupported) {
            return;
        }
        super.onStop();
        handler.removeCallbacks(runnable);
    }

}
