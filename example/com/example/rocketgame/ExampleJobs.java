package com.example.rocketgame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ralrino.rocketapi.account.IAccountCallback;
import com.bytedance.ralrino.rocketapi.account.UserInfoResult;
import com.bytedance.ralrino.rocketapi.pay.IPayCallback;
import com.bytedance.ralrino.rocketapi.pay.RocketPayResult;
import com.bytedance.ralrino.rocketapi.pay.UnionPayInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The jobs the example start performs, each as the game calls the SDK. */
public final class ExampleJobs {

    private ExampleJobs() {
    }

    public static void run(String job) {
        ExampleLog.say("== " + job);
        try {
            switch (job) {
                case "init":
                    // GameApplication.onCreate has called RocketCn.init; let its callbacks arrive.
                    ShadowLooper.idleMainLooper();
                    if (!ExampleLog.LINES.stream().anyMatch(l -> l.startsWith("init:"))) {
                        ExampleLog.say("init: no callback arrived");
                    }
                    break;
                case "login":
                    RocketCn.getInstance().login(gameActivity(), new IAccountCallback<UserInfoResult>() {
                        @Override
                        public void onSuccess(UserInfoResult result) {
                            ExampleLog.callback("login", 0, String.valueOf(result));
                        }

                        @Override
                        public void onFailed(UserInfoResult result) {
                            ExampleLog.callback("login", -1, String.valueOf(result));
                        }
                    });
                    break;
                case "pay":
                    UnionPayInfo info = new UnionPayInfo();
                    info.setProductId("gem_60");
                    info.setAmount(600);
                    info.setCurrency("CNY");
                    info.setRoleId("role-1");
                    info.setServerId("server-1");
                    RocketCn.getInstance().unionPay(gameActivity(), info, new IPayCallback<RocketPayResult>() {
                        @Override
                        public void onSuccess(RocketPayResult result) {
                            ExampleLog.callback("pay", result.getSdkCode(), result.getSdkMessage());
                        }

                        @Override
                        public void onFailed(RocketPayResult result) {
                            ExampleLog.callback("pay", result.getSdkCode(), result.getSdkMessage());
                        }
                    });
                    break;
                case "splash":
                    Activity launcher = Robolectric.buildActivity(GameLauncherActivity.class).setup().get();
                    screenshot(launcher, "splash");
                    break;
                case "log":
                    LogJob.run();
                    break;
                default:
                    ExampleLog.say(job + ": no such job");
                    return;
            }
            ShadowLooper.idleMainLooper();
        } catch (Throwable e) {
            ExampleLog.say(job + ": stopped by " + e);
        }
    }

    static Activity gameActivity() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Saves what the activity shows as target/screens/NAME.png. */
    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ExampleLog.say(name + ": screen saved to " + file);
    }
}
