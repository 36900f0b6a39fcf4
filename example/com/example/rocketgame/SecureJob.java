package com.example.rocketgame;

import android.app.Application;

import com.bytedance.ralrino.framework.module.callback.ICallback;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ugame.module.secure.api.ISecureService;
import com.ralrino.EmulatorCheckResult;
import com.ralrino.EmulatorChecker;
import com.ralrino.RecordData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.SdkServer;

/** The "secure" job: the emulator check with the server, security headers, and the anti-cheat engine's native parts. */
public final class SecureJob {
    private SecureJob() {
    }

    public static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ISecureService secure = RocketCn.getInstance().getComponent(ISecureService.class);
        ExampleLog.callback("secure", secure == null ? -1 : 0, "getComponent(ISecureService) -> " + secure);
        // The emulator check asks the server, twice; then with the server unreachable the cached verdict answers.
        checkEmulator("first");
        checkEmulator("second");
        String server = System.getProperty(SdkServer.SERVER_PROPERTY);
        System.setProperty(SdkServer.SERVER_PROPERTY, "http://127.0.0.1:" + PushJob.closedPort());
        try {
            checkEmulator("server unreachable");
        } finally {
            System.setProperty(SdkServer.SERVER_PROPERTY, server);
        }
        if (secure == null) {
            return;
        }
        String headers = secure.getSecureHeaders();
        ExampleLog.callback("secure", headers == null ? -1 : 0, "getSecureHeaders -> " + headers);
        // The captcha bridge's messages: a known method and one that is not a message.
        for (String message : new String[] {"{\"func\":\"bytedcert.pageEnd\",\"__params\":{\"log\":{\"data\":[]}}}", "not json"}) {
            RecordData data = new RecordData(message);
            ExampleLog.say("secure: captcha message " + message + " -> method " + data.method + ", params " + data.json);
        }
        // The anti-cheat engine (GameProtect, its packet channel) is native code, library "gp".
        try {
            secure.init(app, SdkCoreData.getInstance().getConfig());
            ExampleLog.callback("secure", 0, "init: anti-cheat started");
        } catch (Throwable e) {
            ExampleLog.callback("secure", -1, "init: " + rootCause(e));
        }
        try {
            int written = secure.uploadPacketText("cGluZw".getBytes(StandardCharsets.US_ASCII));
            ExampleLog.callback("secure", written, "uploadPacketText");
        } catch (Throwable e) {
            ExampleLog.callback("secure", -1, "uploadPacketText: " + rootCause(e));
        }
    }

    static void checkEmulator(String round) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        EmulatorChecker.getInstance().checkDeviceIsEmulator(new ICallback<EmulatorCheckResult>() {
            @Override
            public void onSuccess(EmulatorCheckResult result) {
                ExampleLog.callback("secure", result.errorCode, round + " emulator check: isEmulator=" + result.isEmulator
                        + " (" + result.errorMsg + ")");
                done.countDown();
            }

            @Override
            public void onFailed(EmulatorCheckResult result) {
                ExampleLog.callback("secure", result.errorCode, round + " emulator check failed: " + result.errorMsg);
                done.countDown();
            }
        });
        for (int i = 0; i < 100 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    static String rootCause(Throwable e) {
        while (e.getCause() != null) {
            e = e.getCause();
        }
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }
}
