package com.example.rocketgame;

import android.app.Application;
import android.util.Log;

import com.bytedance.ralrino.sdk.module.core.internal.alog.Level;
import com.bytedance.ralrino.sdk.module.core.internal.alog.LogManager;
import com.bytedance.ugame.framework.module.network.log.ReleaseTree;
import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.bytedance.ugame.module.log.api.ILogService;
import com.bytedance.ugame.module.log.impl.LogService;
import com.ss.android.agilelogger.ALog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The "log" job: SDK log lines through LogManager, ILogService and Timber's ReleaseTree. */
public final class LogJob {
    private LogJob() {
    }

    public static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a mistake the code checks for: logging before LogManager.init
        ExampleLog.callback("log before init", LogManager.INSTANCE.log(Level.INFO, "game", "too early"), "1 = not initialised");
        LogManager.INSTANCE.init(app, false);
        ExampleLog.callback("log info", LogManager.INSTANCE.log(Level.INFO, "game", "player entered level 3"), "0 = written");
        ExampleLog.callback("log error", LogManager.INSTANCE.log(Level.ERROR, "pay", "order 42 timed out"), "0 = written");
        ExampleLog.callback("ILogService.log", new LogService().log(ILogService.LogLevel.Error, "cp reported a crash"), "0 = written");
        if (Timber.treeCount() == 0) {
            Timber.plant(new ReleaseTree());
        }
        Timber.tag("net").w("request to /login took 2300 ms");
        ALog.flush();
        List<String> lines = waitForLines("took 2300 ms");
        for (String line : lines) {
            ExampleLog.say("log file: " + line);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("game") || item.tag.equals("pay") || item.tag.startsWith("CP-") || item.tag.contains("net")) {
                ExampleLog.say("logcat: " + levelName(item.type) + "/" + item.tag + ": " + item.msg);
            }
        }
    }

    /** The lines of the ALog files, once one of them holds the marker (at most 5 s). */
    public static List<String> waitForLines(String marker) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        List<String> lines = new ArrayList<>();
        while (System.currentTimeMillis() < deadline) {
            lines.clear();
            List<String> files = ALog.getALogFiles(0, System.currentTimeMillis() / 1000 + 60);
            if (files != null) {
                for (String f : files) {
                    lines.addAll(Files.readAllLines(new File(f).toPath(), StandardCharsets.UTF_8));
                }
            }
            if (lines.stream().anyMatch(l -> l.contains(marker))) {
                break;
            }
            ALog.flush();
            Thread.sleep(50);
        }
        return lines;
    }

    private static String levelName(int type) {
        switch (type) {
            case Log.DEBUG: return "D";
            case Log.INFO: return "I";
            case Log.WARN: return "W";
            case Log.ERROR: return "E";
            default: return String.valueOf(type);
        }
    }
}
