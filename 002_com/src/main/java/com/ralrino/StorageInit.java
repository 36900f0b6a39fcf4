package com.ralrino;

import android.content.Context;

import java.io.File;

/**
 * The hot-patch runtime's storage: the folder files/frankie of the app.
 */
public class StorageInit {

    public static File getRoot(Context context) {
        return new File(context.getFilesDir(), "frankie");
    }

    public static void init(Context context) {
        getRoot(context).mkdirs();
    }

    /** Whether the folder is there or can be made. */
    public static boolean isStorageReady(Context context) {
        File root = getRoot(context);
        return root.isDirectory() || root.mkdirs();
    }
}
