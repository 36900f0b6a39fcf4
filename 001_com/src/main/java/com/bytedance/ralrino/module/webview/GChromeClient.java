package com.bytedance.ralrino.module.webview;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.just.agentweb.WebChromeClient;
import com.ralrino.FileChooserPresenter;
import com.ralrino.WebPageEventListener;

import timber.log.Timber;

public class GChromeClient extends WebChromeClient {
    private FileChooserPresenter mChooseFilePresenter;
    private WebPageEventListener mChromeListener;

    public void setChooseFilePresenter(FileChooserPresenter chooseFilePresenter) {
        mChooseFilePresenter = chooseFilePresenter;
    }

    public void setChromeListener(WebPageEventListener listener) {
        mChromeListener = listener;
    }

    public FileChooserPresenter getChooseFilePresenter() {
        return mChooseFilePresenter;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (null  != mChromeListener) {
            mChromeListener.onReceivedTitle(view, title);
        }
        // The title is logged under the "gsdk_webview" tag whether or not a listener is set.
        Timber.tag("gsdk_webview").d(title);
    }

    /**
     * Android 5.0 以上
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (mChooseFilePresenter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && fileChooserParams != null
                    && fileChooserParams.getAcceptTypes() != null) {
                for (String acceptType : fileChooserParams.getAcceptTypes()) {
                    if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
                        mChooseFilePresenter.chooseVideos(filePathCallback);
                        return true;
                    }
                }
            }
            // Reached when params or their accept types are null, or no type mentions video; the
            // capture hint from the params is not passed on.
            mChooseFilePresenter.chooseFiles(filePathCallback, "*/*", null);
            return true;
        }

        return false;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        if (mChooseFilePresenter != null) {
            // This overload carries no accept type, so it always opens the generic chooser.
            mChooseFilePresenter.chooseFile(valueCallback, "*/*", null);
        }
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        if (mChooseFilePresenter != null) {
            // A null or empty accept type falls through to the generic chooser.
            if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
                mChooseFilePresenter.chooseVideo(valueCallback);
            } else {
                mChooseFilePresenter.chooseFile(valueCallback, "*/*", null);
            }
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        if (mChooseFilePresenter != null) {
            if (!TextUtils.isEmpty(acceptType) && acceptType.contains("video")) {
                mChooseFilePresenter.chooseVideo(uploadFile);
            } else {
                // The capture value reaches the presenter only on the generic path; the video path
                // drops it.
                mChooseFilePresenter.chooseFile(uploadFile, "*/*", capture);
            }
        }
    }
}
