package com.example.rocketgame;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrino.CommonUtils;
import com.ralrino.DeviceInfoUtils;
import com.ralrino.JsonInstrumentation;
import com.ralrino.MonitorTask;
import com.ralrino.NamedPrioritizedRunnable;
import com.ralrino.Prioritized;
import com.ralrino.SdkDbManager;
import com.ralrino.TTMd5;
import com.ralrino.TaskDispatcher;
import com.ralrino.ToastUtil;
import com.ralrino.acsk;

import com.ss.android.downloadlib.TTDownloader;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The shared helpers' jobs: background tasks, toasts, device info, file md5 and the low-storage warning. */
public final class UtilsJob {
    private UtilsJob() {
    }

    /** "tasks": two tasks on the dispatcher's primary pool, then a null task, which it refuses. */
    public static void tasks() throws Exception {
        CountDownLatch done = new CountDownLatch(2);
        List<String> results = Collections.synchronizedList(new ArrayList<>());
        for (final int n : new int[]{10, 20}) {
            TaskDispatcher.getInstance().executePrimary(new MonitorTask("sum-" + n) {
                @Override
                public void run() {
                    int sum = 0;
                    for (int i = 1; i <= n; i++) {
                        sum += i;
                    }
                    results.add(getId() + " = " + sum + " on " + Thread.currentThread().getName());
                    done.countDown();
                }
            });
        }
        ExampleLog.callback("tasks", done.await(5, TimeUnit.SECONDS) ? 0 : -1, String.valueOf(results));
        try {
            TaskDispatcher.getInstance().executePrimary(null);
        } catch (IllegalArgumentException e) {
            ExampleLog.callback("tasks null task", -1, e.getMessage());
        }
    }

    /**
     * "named_tasks": named prioritized tasks queued behind a busy worker run highest priority first, equal
     * priorities by sequence; a cancelled one does not run its work.
     */
    public static void namedTasks() throws Exception {
        final CountDownLatch gate = new CountDownLatch(1);
        final List<String> order = Collections.synchronizedList(new ArrayList<>());
        ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        worker.execute(new NamedPrioritizedRunnable("gate", Prioritized.Priority.HIGHT, 0, new Runnable() {
            @Override
            public void run() {
                try {
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, false));
        Object[][] tasks = {{"report", Prioritized.Priority.LOW, 1}, {"save-b", Prioritized.Priority.NORMAL, 3},
                {"render", Prioritized.Priority.HIGHT, 4}, {"save-a", Prioritized.Priority.NORMAL, 2}, {"stale", Prioritized.Priority.HIGHT, 5}};
        for (Object[] t : tasks) {
            final String name = (String) t[0];
            NamedPrioritizedRunnable task = new NamedPrioritizedRunnable(name, (Prioritized.Priority) t[1], (Integer) t[2], new Runnable() {
                @Override
                public void run() {
                    order.add(name);
                }
            }, false).withSequence((Integer) t[2]);
            if ("stale".equals(name)) {
                task.cancel();
            }
            worker.execute(task);
        }
        gate.countDown();
        worker.shutdown();
        boolean done = worker.awaitTermination(5, TimeUnit.SECONDS);
        ExampleLog.callback("named_tasks", done ? 0 : -1, "ran in order " + order + " (stale was cancelled)");
    }

    /** "toast": a plain toast, a success and an error toast, and a format with a missing resource. */
    public static void toast() {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtil.showText(app, "Saved");
        ExampleLog.say("toast: shown \"" + latestToastText() + "\"");
        ToastUtil.showByType(app, "Reward collected", ToastUtil.TYPE_SUCCESS);
        ExampleLog.say("toast: success shown \"" + latestToastText() + "\"");
        ToastUtil.showByType(app, "Network busy", ToastUtil.TYPE_ERROR);
        ExampleLog.say("toast: error shown \"" + latestToastText() + "\"");
        int before = ShadowToast.shownToastCount();
        ToastUtil.showFormattedText(app, 0x7f7f0001, "x");
        ExampleLog.say("toast: a missing string resource shows nothing: " + (ShadowToast.shownToastCount() == before));
    }

    /** "deviceinfo": screen, cpu, memory, storage and abi of this host. */
    public static void deviceInfo() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfoUtils.ScreenInfo screen = DeviceInfoUtils.getScreenInfo(app);
        ExampleLog.say("deviceinfo: screen " + screen.getWidth() + "x" + screen.getHeight() + " @" + screen.getDensityDpi() + "dpi");
        DeviceInfoUtils.CpuInfo cpu = DeviceInfoUtils.getCpuInfo(app);
        ExampleLog.say("deviceinfo: cpu " + cpu.getModel() + ", " + cpu.getCpuCount() + " cores, max " + cpu.getMaxFrequency() + " Hz");
        ExampleLog.say("deviceinfo: memory total " + DeviceInfoUtils.getTotalMemory(app) + ", available " + DeviceInfoUtils.getAvailableMemory(app));
        DeviceInfoUtils.StorageInfo storage = DeviceInfoUtils.getStorageInfo(app);
        ExampleLog.say("deviceinfo: storage root " + storage.getRootAvailable() + "/" + storage.getRootTotal()
                + ", external " + storage.getExternalAvailable() + "/" + storage.getExternalTotal() + ", app " + storage.getAppSize());
        ExampleLog.say("deviceinfo: abi " + DeviceInfoUtils.getAbi() + ", rooted " + DeviceInfoUtils.isRooted());
    }

    /** "md5": a small and a large file, a changed copy compared, and a file that is not there. */
    public static void md5() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File small = write(new File(dir, "save_small.bin"), 1000, 1);
        File large = write(new File(dir, "save_large.bin"), 300_000, 2);
        File changed = write(new File(dir, "save_large_changed.bin"), 300_000, 2);
        byte[] one = {42};
        try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(changed, "rw")) {
            f.seek(0);
            f.write(one);
        }
        String smallDigest = TTMd5.digestFile(small);
        String largeDigest = TTMd5.digestFile(large);
        ExampleLog.say("md5: " + small.getName() + " (1000 bytes) -> " + smallDigest);
        ExampleLog.say("md5: " + large.getName() + " (300000 bytes, sampled) -> " + largeDigest);
        ExampleLog.say("md5: full digest of the large file -> " + TTMd5.digestFileFull(large));
        ExampleLog.callback("md5 check large against its fingerprint", TTMd5.checkFileAgainstFingerprint(largeDigest, large), "0 = same");
        ExampleLog.callback("md5 compare large and changed copy", TTMd5.compareFiles(large, changed), "1 = different");
        ExampleLog.callback("md5 missing file", TTMd5.compareFiles(large, new File(dir, "nothing.bin")), "5 = file not found");
    }

    /** "lowstorage": the warning the database shows when storage runs out, once per process. */
    public static void lowStorage() {
        // the database hands its context to the warning (as it does at init)
        SdkDbManager.getInstance();
        acsk.showLowStorageWarning();
        ShadowLooper.idleMainLooper();
        ExampleLog.say("lowstorage: warning shown \"" + ShadowToast.getTextOfLatestToast() + "\"");
        int count = ShadowToast.shownToastCount();
        acsk.showLowStorageWarning();
        ShadowLooper.idleMainLooper();
        ExampleLog.say("lowstorage: a second warning is not shown again: " + (ShadowToast.shownToastCount() == count));
    }

    private static File write(File file, int size, long seed) throws Exception {
        byte[] data = new byte[size];
        new Random(seed).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static String latestToastText() {
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return firstText(view);
    }

    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().replace("\n", "\\n");
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = firstText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * "apk_update": two downloaded updates that are patches become the APKs to install (ApkUpdateManager, run by
     * the downloader on the finished file, hands each to the host's IApkUpdateHandler); then one with no handler
     * set, which stays as downloaded.
     */
    public static void apkUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/patches/", exchange -> {
            byte[] body = ("patch " + exchange.getRequestURI().getPath()).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            TTDownloader.inst(app);
            DownloadSetting.setGlobalSettings(new JSONObject().put("download_with_patch_apply", 1));
            GlobalInfo.setApkUpdateHandler((packageName, sourcePath, outputFile, extra) -> {
                // The example host "applies" a patch by writing its bytes after an APK header.
                try (FileOutputStream out = new FileOutputStream(outputFile)) {
                    out.write(("APK " + packageName + "\n").getBytes("UTF-8"));
                    out.write(java.nio.file.Files.readAllBytes(new File(sourcePath).toPath()));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/patches/";
            File dir = new File(app.getCacheDir(), "apk_update");
            for (String name : new String[]{"racing", "puzzle", "chess"}) {
                if ("chess".equals(name)) {
                    GlobalInfo.setApkUpdateHandler(null);
                }
                DownloadInfo info = new DownloadInfo(base + name + ".patch", dir.getPath(), name + ".patch");
                info.setPackageName("com.example." + name);
                info.setMimeType("application/octet-stream");
                String result = download(app, info);
                File file = new File(info.getTargetFilePath());
                ExampleLog.callback("apk_update", "success".equals(result) ? 0 : -1, name + ".patch: " + result + ", now "
                        + info.getName() + " (" + info.getMimeType() + ", " + file.length() + " bytes, md5 " + info.getMd5() + ")");
            }
        } finally {
            GlobalInfo.setApkUpdateHandler(null);
            DownloadSetting.setGlobalSettings(null);
            server.stop(0);
        }
    }

    private static String download(Application app, DownloadInfo info) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final String[] result = {"timed out"};
        Downloader.getInstance(app).download(info, new IDownloadListener() {
            @Override
            public void onStart(DownloadInfo i) {
            }

            @Override
            public void onProgress(DownloadInfo i) {
            }

            @Override
            public void onSuccessed(DownloadInfo i) {
                result[0] = "success";
                done.countDown();
            }

            @Override
            public void onFailed(DownloadInfo i, BaseException e) {
                result[0] = "failed: " + e.getMessage();
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        return result[0];
    }

    /**
     * "oaid": a header's OAID object (as OaidUtils builds it) is replaced by its id in the copy CommonUtils makes;
     * two headers, then one whose OAID object has no id, which is copied unchanged.
     */
    public static void oaid() throws Exception {
        JSONObject[] headers = {
                new JSONObject().put("aid", 1).put("oaid", new JSONObject().put("id", "0f3c2a9e-77b1-4c5d").put("provider", "com.asus.msa.SupplementaryDID")),
                new JSONObject().put("aid", 2).put("oaid", new JSONObject().put("id", "a1b2c3d4e5f6a7b8").put("provider", "com.samsung.android.deviceidservice")),
                new JSONObject().put("aid", 3).put("oaid", new JSONObject().put("provider", "com.asus.msa.SupplementaryDID"))};
        for (JSONObject header : headers) {
            JSONObject copy = CommonUtils.copyWithOaid(header);
            ExampleLog.callback("oaid", copy.opt("oaid") instanceof String ? 0 : -1, header + " -> " + copy);
        }
    }

    /** "json_trace": two texts parsed through the traced JSON parse, then one that is not JSON. */
    public static void jsonTrace() {
        for (String text : new String[]{"{\"level\":3,\"name\":\"racing\"}", "{\"scores\":[10,20,30]}", "{level:"}) {
            try {
                JSONObject parsed = JsonInstrumentation.parseJson(text);
                ExampleLog.callback("json_trace", 0, text + " -> " + parsed.length() + " keys " + parsed);
            } catch (Exception e) {
                ExampleLog.callback("json_trace", -1, text + " -> " + e);
            }
        }
    }
}
