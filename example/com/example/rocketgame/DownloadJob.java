package com.example.rocketgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.ss.android.download.api.clean.CleanApkType;
import com.ss.android.download.api.clean.CleanFile;
import com.ss.android.download.api.clean.CleanFolder;
import com.ss.android.download.api.clean.CleanType;
import com.ss.android.download.api.model.DownloadAlertDialogInfo;
import com.ss.android.downloadlib.PreDownloadMangerImpl;
import com.ss.android.downloadlib.activity.JumpKllkActivity;
import com.ss.android.downloadlib.common.DefaultDownloadUIFactory;
import com.ss.android.socialbase.appdownloader.ah.M1UnknownSourcePlan;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The "market", "predownload" and "clean" jobs of the app download library. */
public final class DownloadJob {
    private DownloadJob() {
    }

    public static void run(String job) throws Exception {
        if ("market".equals(job)) {
            market();
        } else if ("clean".equals(job)) {
            clean();
        } else if ("unknown_source".equals(job)) {
            unknownSource();
        } else if ("download_ui".equals(job)) {
            downloadUi();
        } else {
            PreDownloadMangerImpl pre = PreDownloadMangerImpl.getInstance();
            for (String url : new String[] {System.getProperty("rocket.server") + "/apps/racing.apk",
                    System.getProperty("rocket.server") + "/apps/puzzle.apk"}) {
                pre.tryStartSilentDownload(url, false, 0L, "{}");
                ExampleLog.callback("predownload", 0, "tryStartSilentDownload(" + url + "): this build starts none");
            }
            pre.getSilentDownloadAppList();
            ExampleLog.callback("predownload", 0, "getSilentDownloadAppList: this build keeps none");
        }
    }

    /**
     * Sorts the installation files in the download folder into the clean-up models: two readable packages
     * (copies of the game's own resource package) are kept, a broken one is dropped; the result goes to JSON
     * and back.
     */
    static void clean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getExternalFilesDir(null), "Download");
        folder.mkdirs();
        byte[] apk = Files.readAllBytes(Paths.get("target", "resources.ap_"));
        Files.write(new File(folder, "racing.apk").toPath(), apk);
        Files.write(new File(folder, "puzzle.apk").toPath(), apk);
        // a mistake the code checks for: a file that is no package
        Files.write(new File(folder, "broken.apk").toPath(), "not a package".getBytes("UTF-8"));
        CleanApkType apkType = new CleanApkType();
        apkType.setType(CleanType.Type.APK);
        String[] names = folder.list();
        java.util.Arrays.sort(names);
        for (String name : names) {
            File file = new File(folder, name);
            CleanFile cleanFile = new CleanFile();
            cleanFile.setFolderName(folder.getName());
            cleanFile.setName(name);
            cleanFile.setAbsolutePath(file.getAbsolutePath());
            cleanFile.setSize(file.length());
            apkType.addCleanItem(app, cleanFile);
            boolean kept = false;
            for (CleanFolder item : apkType.getCleanFolders()) {
                kept |= file.getAbsolutePath().equals(item.getAbsolutePath());
            }
            ExampleLog.callback("clean", kept ? 0 : 1, name + (kept ? " kept" : " dropped: no package in it"));
        }
        ExampleLog.callback("clean", 0, apkType.getName() + ": " + apkType.getCleanFolders().size() + " packages, "
                + apkType.getSizeStr());
        CleanType parsed = new CleanType();
        parsed.parse(apkType.toJson());
        for (CleanFolder item : parsed.getCleanFolders()) {
            ExampleLog.callback("clean", 0, "from JSON: " + item.getClassifyType() + " " + item.getName() + " "
                    + item.getSizeStr() + " in " + item.getFolderName());
        }
        ExampleLog.callback("clean", 0, "from JSON: type " + parsed.getType() + " = " + parsed.getName());
    }

    /** Opens the app market for two advertised apps: first with no market installed, then with one. */
    /**
     * The install-from-unknown-sources plan: its jump to the security settings, which no activity takes on a
     * bare device (the plan is not valid), then with a settings screen installed.
     */
    static void unknownSource() {
        Application app = RuntimeEnvironment.getApplication();
        M1UnknownSourcePlan plan = new M1UnknownSourcePlan(app);
        Intent jump = plan.getJumpIntent();
        ExampleLog.callback("unknown_source", plan.isValid() ? 0 : -1, "no settings screen: valid=" + plan.isValid()
                + ", jump " + jump.getAction() + " flags 0x" + Integer.toHexString(jump.getFlags()));
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.SecuritySettings");
        IntentFilter filter = new IntentFilter("android.settings.SECURITY_SETTINGS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        ExampleLog.callback("unknown_source", plan.isValid() ? 0 : -1, "settings installed: valid=" + plan.isValid());
        app.startActivity(plan.getJumpIntent());
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        ExampleLog.say("unknown_source: started " + (started == null ? null : started.getAction()));
    }

    /**
     * The download library's default UI: a toast, an install dialog answered with its positive button, one
     * cancelled, none for no dialog info, and a notification built from a builder.
     */
    static void downloadUi() {
        Activity game = ExampleJobs.gameActivity();
        DefaultDownloadUIFactory ui = new DefaultDownloadUIFactory();
        ui.showToastWithDuration(1, game, null, "racing.apk downloaded", null, 0);
        ShadowLooper.idleMainLooper();
        ExampleLog.say("download_ui: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        for (String app : new String[] {"racing", "puzzle"}) {
            final String name = app;
            DownloadAlertDialogInfo info = new DownloadAlertDialogInfo();
            info.mContext = game;
            info.mTitle = "Install " + name + "?";
            info.mMessage = name + ".apk is downloaded";
            info.mPositiveBtnText = "Install";
            info.mNegativeBtnText = "Later";
            info.mDialogStatusChangedListener = new DownloadAlertDialogInfo.OnDialogStatusChangedListener() {
                @Override
                public void onPositiveBtnClick(DialogInterface dialog) {
                    ExampleLog.callback("download_ui", 0, name + ": install chosen");
                }

                @Override
                public void onNegativeBtnClick(DialogInterface dialog) {
                    ExampleLog.callback("download_ui", 0, name + ": later chosen");
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                    ExampleLog.callback("download_ui", -1, name + ": dialog cancelled");
                }
            };
            AlertDialog dialog = (AlertDialog) ui.showAlertDialog(info);
            ExampleLog.say("download_ui: dialog \"" + info.mTitle + "\" showing " + dialog.isShowing());
            if ("racing".equals(name)) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                dialog.cancel();
            }
            ShadowLooper.idleMainLooper();
        }
        ExampleLog.callback("download_ui", ui.showAlertDialog(null) == null ? -1 : 0, "no dialog info: no dialog");
        Notification n = ui.buildNotification(new NotificationCompat.Builder(game, "download")
                .setContentTitle("racing.apk").setContentText("50%").setSmallIcon(android.R.drawable.stat_sys_download));
        ExampleLog.say("download_ui: notification " + n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getString(Notification.EXTRA_TEXT));
    }

    static void market() {
        Application app = RuntimeEnvironment.getApplication();
        // a mistake the code checks for: an intent without the app's package
        Activity bad = Robolectric.buildActivity(JumpKllkActivity.class, new Intent(app, JumpKllkActivity.class)
                .putExtra("id", 7L)).setup().get();
        ExampleLog.callback("market", bad.isFinishing() ? -1 : 0, "no package: finished=" + bad.isFinishing());
        String[] apps = {"com.example.racing", "com.example.puzzle"};
        jump(apps[0], 1001L, "no market installed");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName store = new ComponentName("com.example.appstore", "com.example.appstore.DetailsActivity");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
        for (String pkg : apps) {
            jump(pkg, pkg.hashCode() & 0xffffL, "market installed");
        }
    }

    static void jump(String pkg, long creativeId, String when) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, JumpKllkActivity.class).putExtra("p", pkg).putExtra("id", creativeId);
        Activity jump = Robolectric.buildActivity(JumpKllkActivity.class, intent).setup().get();
        Intent started = Shadows.shadowOf(jump).getNextStartedActivity();
        Uri data = started == null ? null : started.getData();
        ExampleLog.callback("market", started == null ? -1 : 0, when + ": " + pkg + " opened " + data
                + ", finished=" + jump.isFinishing());
    }
}
