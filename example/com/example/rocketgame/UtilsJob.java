package com.example.rocketgame;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrino.DeviceInfoUtils;
import com.ralrino.MonitorTask;
import com.ralrino.NamedPrioritizedRunnable;
import com.ralrino.Prioritized;
import com.ralrino.SdkDbManager;
import com.ralrino.TTMd5;
import com.ralrino.TaskDispatcher;
import com.ralrino.ToastUtil;
import com.ralrino.acsk;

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
}
