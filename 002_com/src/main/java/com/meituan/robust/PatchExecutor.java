package com.meituan.robust;

import android.content.Context;
import android.util.Log;

import com.ralrino.FileHasher;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import dalvik.system.DexClassLoader;

/**
 * Applies a downloaded patch: loads the patch file, asks its PatchesInfo for the classes it takes over, and
 * installs an instance of each patch class in the instrumented class's static ChangeQuickRedirect field, after
 * which PatchProxy answers that class's methods from the patch.
 */
public class PatchExecutor {
    private static final String TAG = "robust";

    private PatchExecutor() {
    }

    /**
     * Applies the patch at patch.getLocalPath(); the file's MD5 must be the patch's. Records the result and the
     * classes taken over in the patch and returns whether every class was taken over.
     */
    public static boolean patch(Context context, Patch patch) {
        patch.setAppliedSuccess(false);
        File file = patch.getLocalPath() == null ? null : new File(patch.getLocalPath());
        if (file == null || !file.isFile()) {
            Log.e(TAG, "patch file missing: " + patch);
            return false;
        }
        String actual = FileHasher.md5(file);
        if (patch.getMd5() == null || !patch.getMd5().equalsIgnoreCase(actual)) {
            Log.e(TAG, "patch md5 mismatch: expected " + patch.getMd5() + ", file has " + actual);
            return false;
        }
        ClassLoader hostLoader = PatchExecutor.class.getClassLoader();
        PatchesInfo patchesInfo;
        ClassLoader patchLoader;
        try {
            patchLoader = openPatch(context, file, hostLoader);
            patchesInfo = (PatchesInfo) patchLoader.loadClass(patch.getPatchesInfoImplClassFullName()).newInstance();
        } catch (Throwable t) {
            Log.e(TAG, "cannot load patch " + patch.getName(), t);
            return false;
        }
        List<PatchedClassInfo> infos = patchesInfo.getPatchedClassesInfo();
        List<PatchedClassInfo> applied = new ArrayList<>();
        boolean all = infos != null && !infos.isEmpty();
        if (infos != null) {
            for (PatchedClassInfo info : infos) {
                try {
                    Class<?> patched = Class.forName(info.patchedClassName.trim(), true, hostLoader);
                    Field redirect = redirectField(patched);
                    if (redirect == null) {
                        throw new NoSuchFieldException("no changeQuickRedirect in " + info.patchedClassName);
                    }
                    Object impl = patchLoader.loadClass(info.patchClassName.trim()).newInstance();
                    redirect.setAccessible(true);
                    redirect.set(null, impl);
                    applied.add(info);
                    Log.i(TAG, "patched " + info);
                } catch (Throwable t) {
                    all = false;
                    Log.e(TAG, "cannot patch " + info, t);
                }
            }
        }
        patch.setPatchedClasses(applied);
        patch.setAppliedSuccess(all);
        return all;
    }

    private static Field redirectField(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == ChangeQuickRedirect.class) {
                return field;
            }
        }
        return null;
    }

    /**
     * A dex patch loads through DexClassLoader; a patch of JVM class files (a jar, what a patch built for the
     * JVM host holds) through URLClassLoader.
     */
    private static ClassLoader openPatch(Context context, File file, ClassLoader parent) throws Exception {
        if (!isJarOfClasses(file)) {
            File optDir = new File(context.getCacheDir(), "robust_odex");
            optDir.mkdirs();
            return new DexClassLoader(file.getAbsolutePath(), optDir.getAbsolutePath(), null, parent);
        }
        return new URLClassLoader(new URL[]{file.toURI().toURL()}, parent);
    }

    private static boolean isJarOfClasses(File file) {
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
            return zip.getEntry("classes.dex") == null;
        } catch (Exception e) {
            return false;
        }
    }
}
