/*
 * Callbacks for an ad view's clicks, display, dismissal and rendering outcome; a successful render
 * reports the view's size and an ad that may be null. The nested abstract Stub implements every
 * method as a no-op, so a subclass overrides only the events it needs.
 */
package com.bytedance.ralrino.rocketapi.ad.listener;

import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.ralrino.rocketapi.ad.ShowableAd;
import com.meituan.robust.ChangeQuickRedirect;

public interface ExpressInteractionListener{
    void onAdClicked(View view, int type);
    void onAdShow(View view, int type);
    void onAdDismiss();
    void onRenderSuccess(View view, float width, float height, @Nullable ShowableAd ad);
    void onRenderFail(View view, String msg, int code);

    abstract class Stub implements ExpressInteractionListener{
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onAdClicked(View view, int type) {
        }

        @Override
        public void onAdShow(View view, int type) {
        }

        @Override
        public void onAdDismiss() {
        }

        @Override
        public void onRenderSuccess(View view, float width, float height, @Nullable ShowableAd ad) {
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
        }
    }
}
