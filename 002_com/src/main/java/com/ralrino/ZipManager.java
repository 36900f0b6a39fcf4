/*
 * Runs a compress-and-upload pass for one ZipTask on the calling thread and forwards other tasks
 * to UploadManager's queue. process first checks that the task is unfinished, due and that a
 * network is available. It then either passes the source files through or zips them into one
 * archive or one archive per file, hands the task to UploadManager.upload, and on success may
 * delete the sources.
 */
package com.ralrino;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZipManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static ArrayList<ZipTask> pendingTasks = new ArrayList<>();

    /**
     * 提交并且处理压缩任务
     *
     * @param task 压缩任务
     */
    public static void process(ZipTask task) {
        // If a redirect installed in changeQuickRedirect claims this call, the body below is
        // skipped.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, "27368086de2dfd04940b4647f1c48bbb");
        if (patchProxyResult.isSupported) {
            return;
        }
        // A null task, a null source or an empty file list is dropped without any upload.
        if (null == task || task.getSource() == null || task.getSource().getFiles().size() == 0) {
            return;
        }

        // 检查是否满足上传压缩条件
        if (!checkCondition(task)) {
            return;
        }

        // 依据压缩标志以及文件个数进行压缩
        if (!task.isCompress()) {
            // 不需要压缩
            task.setZipResults(task.getSource().getFiles());
        } else {
            // 压缩单个文件或同个文件目录内合并压缩
            zipFiles(task);
        }
        // 进行上传
        boolean result = UploadManager.upload(task);

        // 上传结束删除源文件
        if (task.isDeleteSource() && result) {
            // Only the original source files are deleted, and only after a successful upload;
            // archives built by zipFiles stay in place.
            for (String file : task.getSource().getFiles()) {
                File f = new File(file);
                if (f.exists()) {
                    f.delete();
                }
            }
        }

    }


    /**
     * 提交其他类型的任务到上传队列
     *
     * @param task uploading task
     */
    public static void submit(BaseTask task) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, "ff96624e7f865c651079977e9fad1d52");
        if (patchProxyResult.isSupported) {
            return;
        }
        // Tasks without a path are dropped; unlike process, no schedule or network check is made
        // before queueing.
        if (null == task || TextUtils.isEmpty(task.getPath())) {
            return;
        }
        UploadManager.enqueue(task);
    }


    private static boolean checkCondition(ZipTask task) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, "7a548470939f1eeb645b225cba9f1918");
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }

        // 是否之前已经上传成功，是则不再上传
        if (task.isFinished()) {
            return false;
        }

        // 是否在预约时间内，否则直接跳过进行下次轮询
        if (!task.isImmediate() && System.currentTimeMillis() - task.getScheduleTime() < 0) {
            return false;
        }

        // 检查可用网络连接
        if (!HttpClient.isNetworkAvailable(AppContext.getContext())) {
            return false;
        }

        // A task that fails any check is left unchanged, so the next call to process checks it
        // again.
        return true;
    }

    private static void zipFiles(ZipTask task) {
        Object[] objects = new Object[1];
        objects[0] = task;
        PatchProxyResult patchProxyResult = PatchProxy.proxy(objects, null, changeQuickRedirect, true, "f92d6d51442273d9e84dd48a7e7ced7d");
        if (patchProxyResult.isSupported) {
            return;
        }
        // A single archive is built when there is only one file or merge is on; it takes its name
        // and directory from the first file.
        if (task.getSource().getFiles().size() == 1 || task.isMerge()) {
            // 压缩同个文件目录
            File file = new File((String) task.getSource().getFiles().get(0));
            // For a first file /d/app.log the archive is /d/app.zip; if app.zip is itself one of
            // the sources, the name becomes app.log.zip so that source is not overwritten.
            File zipFile = new File(file.getParent(), getZipFileName(file.getName()));
            if (task.getSource().getFiles().contains(zipFile.getPath())) {
                zipFile = new File(file.getParent(), file.getName() + ".zip");
            }
            // Any existing file at the target path is removed before compress writes the archive.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            String[] array = new String[task.getSource().getFiles().size()];
            array = task.getSource().getFiles().toArray(array);
            StorageDirs.compress(zipFile.getAbsolutePath(), array);
            List<String> list = new ArrayList<>(1);
            list.add(zipFile.getAbsolutePath());
            task.setZipResults(list);
        } else {
            // 对多个文件分别压缩
            List<String> zipResults = new ArrayList<>();
            for (String path : task.getSource().getFiles()) {
                File file = new File(path);
                File zipFile = new File(file.getParent(), getZipFileName(file.getName()));
                // The fallback name is also used when two sources share a stem: a.log and a.txt in
                // one dir give a.zip, then a.txt.zip.
                if (task.getSource().getFiles().contains(zipFile.getPath()) || zipResults.contains(zipFile.getAbsolutePath())) {
                    zipFile = new File(file.getParent(), file.getName() + ".zip");
                }
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                StorageDirs.compress(zipFile.getAbsolutePath(), path);
                zipResults.add(zipFile.getAbsolutePath());
            }
            task.setZipResults(zipResults);
        }
    }

    private static String getZipFileName(String prefix) {
        Object[] objects = new Object[1];
        objects[0] = prefix;
        PatchProxyResult patchProxyResult = PatchProxy.proxy(objects, null, changeQuickRedirect, true, "c214f975ee0819a7db653639125762e2");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // An empty name yields an empty string rather than ".zip".
        if (TextUtils.isEmpty(prefix)) {
            return "";
        }
        // Only the last extension is replaced: "a.b.log" gives "a.b.zip", "notes" gives
        // "notes.zip" and ".log" gives ".zip".
        int index = prefix.lastIndexOf(".");
        if (index == -1) {
            return prefix + ".zip";
        }
        return prefix.substring(0, index) + ".zip";
    }
}
