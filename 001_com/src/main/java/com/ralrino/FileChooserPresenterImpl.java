package com.ralrino;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bytedance.ralrino.framework.module.util.PermissionMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a page's file input from the page's activity: files are picked with the system chooser
 * after the storage permission, videos are recorded after the camera permission. A refused
 * permission (its message shown by PermissionUtils) or a cancelled choice answers null.
 */
public class FileChooserPresenterImpl implements FileChooserPresenter {
    static final int REQUEST_CHOOSE = 0x5101;

    private final Activity activity;
    private ValueCallback<Uri[]> filesCallback;
    private ValueCallback<Uri> fileCallback;

    public FileChooserPresenterImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void chooseFiles(ValueCallback<Uri[]> callback, String acceptType, String capture) {
        start(callback, null, Manifest.permission.READ_EXTERNAL_STORAGE, pickIntent(acceptType, true));
    }

    @Override
    public void chooseVideos(ValueCallback<Uri[]> callback) {
        start(callback, null, Manifest.permission.CAMERA, new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
    }

    @Override
    public void chooseFile(ValueCallback<Uri> callback, String acceptType, String capture) {
        start(null, callback, Manifest.permission.READ_EXTERNAL_STORAGE, pickIntent(acceptType, false));
    }

    @Override
    public void chooseVideo(ValueCallback<Uri> callback) {
        start(null, callback, Manifest.permission.CAMERA, new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
    }

    private static Intent pickIntent(String acceptType, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        return intent;
    }

    private void start(ValueCallback<Uri[]> files, ValueCallback<Uri> file, String permission, final Intent intent) {
        answer(null);
        filesCallback = files;
        fileCallback = file;
        if (activity == null) {
            answer(null);
            return;
        }
        PermissionMediator.checkPermission(activity, new String[]{permission}, new PermissionMediator.PermissionCallback() {
            @Override
            public void onPermissionRequest(boolean granted, String[] permissions, int[] grantResults) {
                if (!granted) {
                    answer(null);
                    return;
                }
                try {
                    activity.startActivityForResult(intent, REQUEST_CHOOSE);
                } catch (ActivityNotFoundException e) {
                    answer(null);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        answer(uris.isEmpty() ? null : uris);
    }

    /** Answers the waiting callback once; a null list means nothing was chosen. */
    private void answer(List<Uri> uris) {
        if (filesCallback != null) {
            filesCallback.onReceiveValue(uris == null ? null : uris.toArray(new Uri[0]));
            filesCallback = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uris == null ? null : uris.get(0));
            fileCallback = null;
        }
    }
}
