/*
 * Shows an optional full-screen splash and then hands off to the game's main activity, whose class
 * name comes from the core data model supplied by the IRocketCnApi component. onCreate reads that
 * model and inflates the splash layout only when hasSplash is set. onResume either schedules
 * onSplashStop after the configured delay or calls it at once. onPause, onStop and onDestroy
 * cancel the pending hand-off. onSplashStop launches the target activity with the incoming data
 * URI and extras, then finishes this one.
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
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * The type Splash activity.
 */
public abstract class SplashActivity extends Activity {

    /**
     * The constant changeQuickRedirect.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Delay in milliseconds used when the model's splashLength is 0.
     */
    private static final int SPLASH_SCREEN_LENGTH = 2000;

    private Handler handler;
    private Runnable runnable;

    private CoreDataModel mCoreDataModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6808).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, which is why it precedes the
        // conditional setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Assumes getComponent returns a non-null API and non-null core data; either being null
        // throws here.
        mCoreDataModel = RocketCn.getInstance().getComponent(IRocketCnApi.class)
                .getCoreData();
        if (mCoreDataModel.hasSplash) {
            setContentView(game_sdk.packers.rocket_sdk.R.layout.activity_splash);
        }
        handler = new Handler();
        // Created once so that removeCallbacks in the pause, stop and destroy callbacks matches
        // the exact Runnable that was posted.
        runnable = this::onSplashStop;
    }

    /**
     * On splash stop.
     */
    protected void onSplashStop() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6809).isSupported) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(this,
                RocketCn.getInstance().getComponent(IRocketCnApi.class).getCoreData().mainActivityName);
        // The launched activity receives the same data URI and, when present, the same extras that
        // started the splash.
        intent.setData(getIntent().getData());
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 6810).isSupported) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6811).isSupported) {
            return;
        }

        super.onResume();
        // Fetched again if onCreate did not set it, so the hasSplash check below has a model to
        // read.
        if (mCoreDataModel == null) {
            mCoreDataModel = RocketCn.getInstance().getComponent(IRocketCnApi.class)
                    .getCoreData();
        }
        if (mCoreDataModel.hasSplash) {

            // With splashLength 0 the delay is 2000 ms; with 1500 it is 1500 ms. Because pausing
            // cancels the post, each resume restarts the full delay.
            handler.postDelayed(runnable,
                    mCoreDataModel.splashLength == 0 ? SPLASH_SCREEN_LENGTH : mCoreDataModel.splashLength);
        } else {
            onSplashStop();
        }
    }

    @Override
    protected void onPause() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6812).isSupported) {
            return;
        }

        super.onPause();
        // Cancelling here keeps the hand-off from firing while the activity is not in the
        // foreground.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6813).isSupported) {
            return;
        }

        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onStop() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6814).isSupported) {
            return;
        }

        super.onStop();
        handler.removeCallbacks(runnable);
    }
}
