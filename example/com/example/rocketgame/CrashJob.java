package com.example.rocketgame;

import android.app.Application;

import com.bytedance.ralrino.module.crash.api.ICrashService;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.ralrino.CrashFileUtils;
import com.ralrino.CrashRecord;
import com.ralrino.FileDirs;
import com.ralrino.JavaCrashDispatcher;
import com.ralrino.LaunchScanner;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import standin.SdkServer;

/**
 * The "crash_upload" job: two Java crashes on game threads leave their crash files; a third crash dir holds a
 * report that cannot be read (the mistake the code checks for); the pending files are then uploaded as the next
 * launch does (NpthCore's launch scan, LaunchScanner) to the stand-in's crash path.
 */
public final class CrashJob {
    private CrashJob() {
    }

    public static void upload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ICrashService crash = RocketCn.getInstance().getComponent(ICrashService.class);
        // The crash core's dispatcher must be the process's handler; a game handler set after it (as the "crash"
        // job does) takes its place, so it is put back in front (it keeps the handler it found first).
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof JavaCrashDispatcher)) {
            Thread.setDefaultUncaughtExceptionHandler(JavaCrashDispatcher.getInstance());
        }
        HashMap<String, Integer> plugins = new HashMap<>();
        plugins.put("rocket_game_plugin", 3);
        crash.init(app, plugins);
        // the launch scan init starts uploads what earlier runs left; this job waits for it to end
        Thread.sleep(1500);
        Thread first = new Thread(() -> {
            throw new IndexOutOfBoundsException("inventory slot 12 of 10");
        }, "game-inventory");
        Thread second = new Thread(() -> {
            throw new ArithmeticException("divide by zero in damage calc");
        }, "game-battle");
        first.start();
        first.join();
        second.start();
        second.join();
        File crashDir = FileDirs.getCrashDir(app);
        File broken = new File(crashDir, FileDirs.createCrashDirName() + "_broken");
        broken.mkdirs();
        Files.write(new File(broken, broken.getName()).toPath(), "{not json".getBytes(StandardCharsets.UTF_8));
        File[] pending = crashDir.listFiles();
        Arrays.sort(pending);
        int readable = 0;
        for (File dir : pending) {
            CrashRecord record = CrashFileUtils.readCrashDir(dir);
            readable += record == null ? 0 : 1;
            ExampleLog.say("crash_upload: pending " + dir.getName() + " -> "
                    + (record == null ? "unreadable" : record.getUploadUrl() + " | " + record.getJson().optString("data").split("\\n")[0]));
        }
        int before = SdkServer.exchanges().size();
        int sent = LaunchScanner.scan(app);
        ExampleLog.callback("crash_upload", sent == readable ? 0 : -1, sent + " of " + readable + " readable crash files uploaded");
        for (SdkServer.Exchange exchange : SdkServer.exchanges().subList(before, SdkServer.exchanges().size())) {
            ExampleLog.say("crash_upload: stand-in got " + exchange + " (" + exchange.body.length() + " bytes)");
        }
        String[] left = crashDir.list();
        ExampleLog.callback("crash_upload", left == null || left.length == 0 ? 0 : -1,
                "crash files left: " + (left == null ? "[]" : Arrays.toString(left)));
    }
}
