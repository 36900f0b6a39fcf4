package com.ralrino;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Answers a page's file input: GChromeClient hands it the WebView's callback, which gets the chosen
 * files or videos (or null when nothing was chosen).
 */
public interface FileChooserPresenter {

    void chooseFiles(ValueCallback<Uri[]> callback, String acceptType, String capture);

    void chooseVideos(ValueCallback<Uri[]> callback);

    void chooseFile(ValueCallback<Uri> callback, String acceptType, String capture);

    void chooseVideo(ValueCallback<Uri> callback);

    /** The page's activity hands on the chooser's result. */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
