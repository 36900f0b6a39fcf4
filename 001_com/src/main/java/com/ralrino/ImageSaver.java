/*
 * Loads images through Glide and saves remote images to shared storage. loadBitmapSized decodes a
 * uri at a fixed size into a DrawableCallback, and loadTileImage downloads the raw file and hands
 * it to a TouchTileImageView as a stream. Both loaders check isActivityAlive before starting, and
 * the tile path checks again when the file arrives. saveImage first asks PermissionMediator for
 * both storage permissions, and only on a grant with a non-null url does it run doSaveImage. That
 * AsyncTask downloads the image, copies it under Pictures with an extension from imageSuffix and
 * requests a media scan, then reports through SaveCallback and an optional toast on the main
 * thread.
 */
package com.ralrino;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.ralrino.framework.module.util.PermissionMediator;
import com.ixigua.touchtileimageview.TouchTileImageView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import game_sdk.packers.rocket_sdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ImageSaver {
    /**
     * Redirect handle passed to PatchProxy by the static methods; each anonymous class below
     * declares its own field of the same name for its instance methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Receives the decoded drawable when loadBitmapSized succeeds; it is not called on failure or
     * when the activity is gone.
     */
    public interface DrawableCallback{
        void accept(Drawable resource);
    }
    /**
     * Glide.with(activity) ties the request to the activity's lifecycle, and overrideOf makes
     * Glide decode at exactly targetWidth by targetHeight pixels, because a SimpleTarget has no
     * view to measure.
     */
    public static void loadBitmapSized(final Activity activity, Uri uri, int targetWidth, int targetHeight, DrawableCallback callback, Runnable onFailed) {
        // When PatchProxy reports the call as supported, a redirected implementation has already
        // handled it and this body is skipped; every method in this file opens with the same
        // guard, each with its own id.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, uri, new Integer(targetWidth), new Integer(targetHeight), callback, onFailed}, null, changeQuickRedirect, true, 6475);
        if (proxy.isSupported) {
            return;
        }
        // Glide.with refuses a destroyed activity, so a null or dying activity makes the whole
        // call a no-op, and neither callback nor onFailed is invoked.
        if (!isActivityAlive(activity)) {
            return;
        }
        Glide.with(activity).load(uri).apply(RequestOptions.overrideOf(targetWidth, targetHeight)).into(new SimpleTarget<Drawable>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 6483);
                if (proxy.isSupported) {
                    return;
                }
                callback.accept(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errorDrawable}, this, changeQuickRedirect, false, 6484);
                if (proxy.isSupported) {
                    return;
                }
                super.onLoadFailed(errorDrawable);
                onFailed.run();
            }
        });
    }

    /**
     * Glide 异步加载资源
     */
    public static void loadTileImage(@Nullable final Activity activity, @NonNull Uri uri, @NonNull TouchTileImageView tileView) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, uri, tileView}, null, changeQuickRedirect, true, 6476);
        if (proxy.isSupported) {
            return;
        }
        if (!isActivityAlive(activity)) {
            return;
        }
        // downloadOnly fetches the original bytes into Glide's disk cache and yields that File
        // instead of a decoded image, leaving decoding to the tile view.
        Glide.with(activity).downloadOnly().load(uri).into(new SimpleTarget<File>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResourceReady(@NonNull final File resource, @Nullable Transition<? super File> transition) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 6486);
                if (proxy.isSupported) {
                    return;
                }
                // The download finishes asynchronously, so the activity may have gone away since
                // the load started; in that case the file is never handed to the view.
                if (!isActivityAlive(activity)) {
                    return;
                }
                // The view gets a stream source rather than the file. Each getInputStream call
                // opens a fresh FileInputStream on the cached file, and release has nothing to
                // free.
                tileView.setImageFile(new ReleasableStream() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void release() {
                    }

                    @Override
                    public InputStream getInputStream() {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6488);
                        if (proxy.isSupported) {
                            return (InputStream) proxy.result;
                        }
                        // If the cached file cannot be opened, the error is printed and null is
                        // returned to the view.
                        InputStream inputStream = null;
                        try {
                            inputStream = new FileInputStream(resource);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        return inputStream;
                    }
                });
            }
        });
    }

    /**
     * Reports false for a null, finishing or destroyed activity, so the loaders neither start nor
     * deliver work to a screen that is going away.
     */
    private static boolean isActivityAlive(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 6477);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        // Activity.isDestroyed exists only from API 17, so older versions rely on the null and
        // finishing checks alone.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * Picks the extension for a saved image. It defaults to .jpg, then sniffs the content at
     * imagePath through ImageFileUtils, and only when that yields UNKNOWN does it fall back to the
     * extension in imageUrl's path. Any exception along the way is printed, and the suffix reached
     * so far is returned.
     */
    public static String imageSuffix(String imagePath, String imageUrl) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imagePath, imageUrl}, null, changeQuickRedirect, true, 6478);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String imageType = ".jpg";
        if (imageUrl == null && imagePath == null) {
            return imageType;
        }
        try {
            ImageFileUtils.ImageType format = ImageFileUtils.getImageType(imagePath);
            // Only these three sniffed types change the suffix; any other known type keeps .jpg.
            if (ImageFileUtils.ImageType.JPG == format) {
                imageType = ".jpg";
            } else if (ImageFileUtils.ImageType.PNG == format) {
                imageType = ".png";
            } else if (ImageFileUtils.ImageType.GIF == format) {
                imageType = ".gif";
            }
            // The fallback keeps the url's own spelling: a path ending in /img/photo.PNG gives
            // .PNG. It also accepts .bmp, although no sniffed type maps to it.
            if (ImageFileUtils.ImageType.UNKNOWN.equals(format)) {
                String imagePath2 = Uri.parse(imageUrl).getPath();
                if (imagePath2 == null) {
                    return imageType;
                }
                int lastDotIndex = imagePath2.lastIndexOf('.');
                // Requires at least one character before the dot and one after it. For
                // /img/photo.jpeg, lastIndexOf gives 10 and substring yields .jpeg, while a path
                // ending in a bare dot is skipped.
                if (lastDotIndex > 0 && lastDotIndex + 1 < imagePath2.length()) {
                    String originalType = imagePath2.substring(lastDotIndex);
                    if (originalType.equalsIgnoreCase(".jpg") || originalType.equalsIgnoreCase(".jpeg") || originalType.equalsIgnoreCase(".png") || originalType.equalsIgnoreCase(".gif") || originalType.equalsIgnoreCase(".bmp")) {
                        imageType = originalType;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageType;
    }

    /**
     * Reports a save: true with the written file, or false with null when the download or copy
     * failed.
     */
    public interface SaveCallback {
        void onResult(boolean z, File file);
    }

    /**
     * Glide 异步下载并保存图片到相应的路径
     * @param showToast 是否显示 toast 在保存时
     * @param callback 保存结果回调
     */
    public static void saveImage(final Activity activity, final String url, final boolean showToast, final SaveCallback callback) {
        // Whichever PermissionMediator callback variant fires, a grant with a non-null url starts
        // doSaveImage. Anything else shows the permission toast, including a grant with a null
        // url, and in that case the SaveCallback is never called.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, url, new Byte(showToast ? (byte) 1 : 0), callback}, null, changeQuickRedirect, true, 6479);
        if (proxy.isSupported) {
            return;
        }
        PermissionMediator.checkPermission(activity, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, new PermissionMediator.PermissionCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPermissionRequest(boolean granted, String permission) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(granted ? (byte) 1 : 0), permission}, this, changeQuickRedirect, false, 6489);
                if (!proxy.isSupported) {
                    // The base callback runs before the decision below; the array variant that
                    // follows makes the same decision.
                    super.onPermissionRequest(granted, permission);
                    if (granted && null != url) {
                        doSaveImage(activity, url, showToast, callback);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.gsdk_webview_upload_permission_file), 0).show();
                    }
                }
            }

            @Override
            public void onPermissionRequest(boolean granted, @NonNull String[] permission, int[] result) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(granted ? (byte) 1 : 0), permission, result}, this, changeQuickRedirect, false, 6490);
                if (!proxy.isSupported) {
                    super.onPermissionRequest(granted, permission, result);
                    if (granted && null != url) {
                        doSaveImage(activity, url, showToast, callback);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.gsdk_webview_upload_permission_file), 0).show();
                    }
                }
            }
        });
    }

    /**
     * Does the download and copy on an AsyncTask worker thread and delivers the outcome on the
     * main thread through onPostExecute. It assumes storage permission is already granted, which
     * saveImage ensures before calling it.
     */
    private static void doSaveImage(final Context context, final String url, final boolean showToast, final SaveCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, url, new Byte(showToast ? (byte) 1 : 0), callback}, null, changeQuickRedirect, true, 6480);
        if (proxy.isSupported) {
            return;
        }
        new AsyncTask<Void, Integer, File>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            protected File doInBackground(Void... params) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 6491);
                if (proxy.isSupported) {
                    return (File) proxy.result;
                }
                File img = null;
                try {
                    // The blocking get() waits for Glide to fetch the original-size file into its
                    // cache, and Glide allows that only off the main thread, hence the AsyncTask.
                    File srcFile = (File) Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                    // Images go into a folder named after the app under the public Pictures
                    // directory, created on first use.
                    File imgDir = new File(pictureDir, AppInfoUtils.getAppName(context.getApplicationContext()));
                    if (!imgDir.exists()) {
                        imgDir.mkdirs();
                    }
                    // Names the copy by the current time in milliseconds plus imageSuffix, so a
                    // sniffed PNG becomes <millis>.png.
                    String fileName = System.currentTimeMillis() + imageSuffix(srcFile.getPath(), url);
                    ImageFileUtils.copyFile(srcFile.getPath(), imgDir.getPath(), fileName);
                    img = new File(imgDir, fileName);
                    // The media scan broadcast makes the new file visible to gallery apps. Because
                    // img is assigned before it, a failure here still reports the copied file.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(img.getPath()))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return img;
            }

            protected void onProgressUpdate(Integer... values) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 6493);
                if (!proxy.isSupported) {
                    super.onProgressUpdate(values);
                }
            }

            @Override
            protected void onPostExecute(File result) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 6495);
                if (!proxy.isSupported) {
                    handleResult(result);
                }
            }

            // Runs on the main thread. It calls the callback first, with true and the file or with
            // false and null, then shows the success or failure text only when showToast is set.
            // Exceptions from either step are printed and dropped.
            private void handleResult(File result) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 6492);
                if (!proxy.isSupported) {
                    try {
                        String text;
                        if (result != null) {
                            if (callback != null) {
                                callback.onResult(true, result);
                            }
                            text = context.getResources().getString(R.string.gsdk_webview_save_image_success);
                        } else {
                            if (callback != null) {
                                callback.onResult(false, result);
                            }
                            text = context.getResources().getString(R.string.gsdk_webview_save_image_fail);
                        }
                        if (showToast) {
                            Toast.makeText(context, text, 0).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(new Void[0]);
    }
}
