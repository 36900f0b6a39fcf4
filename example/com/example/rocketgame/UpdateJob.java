package com.example.rocketgame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.bytedance.ralrino.module.update.impl.force.UpdateNoticeActivity;
import com.bytedance.ralrino.module.update.impl.resource.ResourceUpdateActivity;
import com.bytedance.ralrino.rocketapi.IRocketCnApi;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ugame.module.update.api.ISdkUpdateService;
import com.bytedance.ugame.module.update.api.settings.PluginMessage;
import com.ralrino.PluginUpdateSettings;
import com.ralrino.ResourceLoadingDialog;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Base64;

import standin.SdkServer;

/** The "update_notice" and "resource_update" jobs: the plugin update notice and the resource update screens. */
public final class UpdateJob {
    private UpdateJob() {
    }

    public static void run(String job) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ISdkUpdateService update = RocketCn.getInstance().getComponent(ISdkUpdateService.class);
        ExampleLog.callback(job, update == null ? -1 : 0, "getComponent(ISdkUpdateService) -> " + update);
        if (update == null) {
            return;
        }
        update.initOnApplication(app);
        if ("update_notice".equals(job)) {
            notice(app, update);
        } else {
            resources(update);
        }
    }

    /** Two plugins get updates; one loads, the other only starts: the notice asks for a restart. */
    static void notice(Application app, ISdkUpdateService update) throws Exception {
        SdkServer.offerPluginUpdate("com.example.rocketgame.chat", 120);
        SdkServer.offerPluginUpdate("com.example.rocketgame.voice", 305);
        RocketCn.getInstance().getComponent(IABTestService.class).updateSettings(true);
        IRocketCnApi api = ServiceManager.get().getService(IRocketCnApi.class);
        PluginUpdateSettings settings = null;
        for (int i = 0; i < 100 && (settings == null || settings.updatePluginList == null); i++) {
            Thread.sleep(50);
            settings = api.getHostSettings(PluginUpdateSettings.class);
        }
        if (settings == null || settings.updatePluginList == null) {
            ExampleLog.callback("update_notice", -1, "the settings carry no plugin updates");
            return;
        }
        for (PluginMessage m : settings.updatePluginList) {
            ExampleLog.say("update_notice: plugin message " + m.packageName + " code " + m.pluginCode);
        }
        ExampleLog.say("update_notice: hints \"" + settings.updateHints + "\", popup status " + api.getPopupManager().getStatus());
        // a mistake the code checks for: an event for a plugin version the settings do not name changes nothing
        update.onPluginEventCallback("com.example.rocketgame.chat", 119, false);
        ShadowLooper.idleMainLooper();
        Intent none = Shadows.shadowOf(app).getNextStartedActivity();
        ExampleLog.callback("update_notice", none == null ? -1 : 0, "unknown plugin version: started " + name(none));
        update.onPluginEventCallback("com.example.rocketgame.chat", 120, true);
        ShadowLooper.idleMainLooper();
        ExampleLog.say("update_notice: chat loaded: started " + name(Shadows.shadowOf(app).getNextStartedActivity()));
        update.onPluginEventCallback("com.example.rocketgame.voice", 305, false);
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        ExampleLog.callback("update_notice", started == null ? -1 : 0, "voice not loaded: started " + name(started)
                + ", popup status " + api.getPopupManager().getStatus());
        if (started == null) {
            return;
        }
        Activity notice = Robolectric.buildActivity(UpdateNoticeActivity.class, started).create().start().resume().visible().get();
        ShadowLooper.idleMainLooper();
        ExampleLog.say("update_notice: shows \"" + text(notice, game_sdk.packers.rocket_sdk.R.id.tv_update_hints_one) + "\" / \"" + text(notice, game_sdk.packers.rocket_sdk.R.id.tv_update_hints_two) + "\"");
        ExampleJobs.screenshot(notice, "update_notice");
        SdkServer.offerPluginUpdate("com.example.rocketgame.chat", 0);
        SdkServer.offerPluginUpdate("com.example.rocketgame.voice", 0);
    }

    /** The game downloads two resource packs from the stand-in, then one it does not have. */
    static void resources(ISdkUpdateService update) throws Exception {
        String[][] rounds = {{"pack_2", "resource_success"}, {"pack_5", "resource_success_2"}, {"pack_missing", "resource_failed"}};
        for (String[] round : rounds) {
            Activity game = ExampleJobs.gameActivity();
            ResourceLoadingDialog dialog = update.showResourceLoadingDialog();
            Intent started = Shadows.shadowOf(game).getNextStartedActivity();
            ExampleLog.say("resource_update: " + round[0] + ": dialog " + dialog.getClass().getSimpleName() + ", started " + name(started));
            if (started == null) {
                return;
            }
            ActivityController<ResourceUpdateActivity> controller = Robolectric.buildActivity(ResourceUpdateActivity.class, started).setup();
            ResourceUpdateActivity screen = controller.get();
            ShadowLooper.idleMainLooper();
            ExampleLog.say("resource_update: loading shown=" + ResourceUpdateActivity.Companion.isShowingLoading()
                    + " \"" + text(screen, game_sdk.packers.rocket_sdk.R.id.tv_loading) + "\"");
            if (round == rounds[0]) {
                ExampleJobs.screenshot(screen, "resource_loading");
            }
            boolean ok = download(round[0]);
            dialog.onUpdateState(ok);
            ShadowLooper.idleMainLooper();
            ExampleLog.callback("resource_update", ok ? 0 : -1, round[0] + ": \"" + text(screen, game_sdk.packers.rocket_sdk.R.id.tv_one) + "\" / \""
                    + text(screen, game_sdk.packers.rocket_sdk.R.id.tv_two) + "\"");
            ExampleJobs.screenshot(screen, round[1]);
            controller.pause().stop().destroy();
        }
    }

    /** Fetches the pack from the stand-in and checks its bytes against the digest sent with them. */
    static boolean download(String name) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(SdkServer.SERVER_PROPERTY)
                + "/gsdk/resource/" + name).openConnection();
        int status = connection.getResponseCode();
        if (status != 200) {
            ExampleLog.say("resource_update: " + name + ": HTTP " + status);
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(out);
        }
        JSONObject data = new JSONObject(out.toString("UTF-8")).getJSONObject("data");
        byte[] bytes = Base64.getDecoder().decode(data.getString("data"));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        boolean ok = hex.toString().equals(data.getString("sha1"));
        ExampleLog.say("resource_update: " + name + ": " + bytes.length + " bytes, digest " + (ok ? "matches" : "differs"));
        return ok;
    }

    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : String.valueOf(view.getText());
    }

    static String name(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }
}
