package com.example.rocketgame;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.bytedance.ralrino.framework.module.network.ApiResponse;
import com.bytedance.ralrino.framework.module.network.IRetrofitService;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ugame.rocketapi.report.model.BaseGameData;
import com.bytedance.ralrino.rocketapi.report.DataReporter;
import com.bytedance.ralrino.rocketapi.report.IDataReport;
import com.bytedance.ralrino.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ralrino.sdk.module.core.internal.applog.dyeing.DyeingInfo;
import com.bytedance.ralrino.sdk.module.core.internal.applog.dyeing.DyeingInfoResponse;
import com.bytedance.ralrino.sdk.module.core.internal.applog.dyeing.IDyeingApi;
import com.bytedance.ralrino.sdk.module.core.internal.network.ttnet.TTNetUtil;
import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.ralrino.AppLogHeaderHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

/** The AppLog jobs: device ids, events, game data reports and the dyeing info. */
public final class AppLogJob {
    private AppLogJob() {
    }

    /** "deviceid": the ids the log server gave at register, twice (the second from the cache). */
    public static void deviceIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 1; i <= 2; i++) {
            ExampleLog.say("deviceid: call " + i + ": device id " + RocketCn.getInstance().getDeviceID(app)
                    + ", install id " + RocketCn.getInstance().getInstallID(app));
        }
        ExampleLog.say("deviceid: AppLogContext says " + AppLogContext.getInstance().getServerDeviceId() + " / "
                + AppLogContext.getInstance().getInstallId());
        int registers = 0;
        for (SdkServer.Exchange e : SdkServer.exchanges()) {
            if (e.path.contains("/service/2/device_register")) {
                registers++;
            }
        }
        ExampleLog.say("deviceid: register requests the server saw: " + registers);
        for (SdkServer.Exchange e : SdkServer.exchanges()) {
            if (e.path.contains("/service/2/app_alert_check")) {
                ExampleLog.say("deviceid: activation " + e);
            }
        }
        for (SdkServer.Exchange e : SdkServer.exchanges()) {
            if (e.path.contains("/service/2/device_register") && e.body != null && e.body.startsWith("{")) {
                JSONObject header = new JSONObject(e.body).optJSONObject("header");
                ExampleLog.say("deviceid: the register header's pieces: new_user_mode " + header.opt("new_user_mode")
                        + ", register_time " + header.opt("register_time") + ", install_id " + header.opt("install_id")
                        + ", oaid " + header.opt("oaid") + " (no id service here), google_aid " + header.opt("google_aid"));
            }
        }
        String[] googleAid = new String[1];
        Thread reader = new Thread(() -> googleAid[0] = com.ralrino.AdvertisingIdProvider.getAdvertisingId(app,
                new com.ralrino.AppLogSettings(app)));
        reader.start();
        reader.join(5000);
        ExampleLog.say("deviceid: Google advertising id (no Play services here, none kept before): " + googleAid[0]);
        ExampleLog.say("deviceid: OAID provider on this device: " + com.ralrino.OaidUtils.findProvider(app)
                + "; new-user mode now " + com.ralrino.UserUtils.isNewUserMode(app));
        com.bytedance.ugame.sdk.module.core.internal.applog.ApplogHelper agent =
                new com.bytedance.ugame.sdk.module.core.internal.applog.ApplogHelper();
        ExampleLog.say("deviceid: generation B's ApplogHelper says " + agent.getServerDeviceId() + " / " + agent.getInstallId()
                + ", pango channel " + agent.getPangoLinkChannel(app));
        // the ids kept as the user data of the device's account: held until an account is bound, then written to it
        com.ralrino.AccountUserDataStore store = new com.ralrino.AccountUserDataStore(app);
        store.saveString("device_id", AppLogContext.getInstance().getServerDeviceId());
        android.accounts.Account account = new android.accounts.Account("rocket", "com.example.rocketgame");
        org.robolectric.Shadows.shadowOf(android.accounts.AccountManager.get(app)).addAccount(account);
        store.bindAccount(account);
        ShadowLooper.idleMainLooper();
        store.saveStringArray("install_ids", new String[]{AppLogContext.getInstance().getInstallId(), "0"});
        ExampleLog.say("deviceid: account user data: device_id " + android.accounts.AccountManager.get(app).getUserData(account, "device_id")
                + ", install_ids " + java.util.Arrays.toString(store.getStringArray("install_ids"))
                + ", a key never stored " + store.getString("ssid"));
    }

    /** "event": two events through AppLogContext and SdkCoreData.sendLog, one with an empty name. */
    public static void events() throws Exception {
        int before = SdkServer.exchanges().size();
        AppLogContext.getInstance().onEventV3("game_level_enter", new JSONObject().put("level", 3));
        SdkCoreData.getInstance().sendLog("shop_open", new JSONObject().put("tab", "gems"));
        AppLogContext.getInstance().onEventV3("", new JSONObject().put("level", 4));
        printEvents("event", before, 2);
        ExampleLog.say("event: three events given, the one with an empty name was refused");
        // the event check: AppLog's worker sends an event name to the log server's check, an empty name is not sent
        com.ralrino.AppEngine engine = new com.ralrino.AppEngine(RuntimeEnvironment.getApplication(),
                new com.ralrino.AppLogConfig(1, null), com.bytedance.applog.AppLog.getInitConfig().getUriConfig());
        int checks = SdkServer.exchanges().size();
        engine.start(new com.ralrino.EventVerify(engine, "game_level_enter"));
        engine.start(new com.ralrino.EventVerify(engine, ""));
        Thread.sleep(2500);
        List<SdkServer.Exchange> all = SdkServer.exchanges();
        for (SdkServer.Exchange e : all.subList(checks, all.size())) {
            if (e.path.contains("/service/2/event_verify")) {
                ExampleLog.say("event: the event check got " + e.body + " -> " + e.status);
            }
        }
        // the params each crash report carries, from AppLog and the SDK
        com.ralrino.NumberInfoRegistry.setNumber("level", 3);
        com.ralrino.SdkReportParams params = new com.ralrino.SdkReportParams();
        ExampleLog.say("event: report params: user " + params.getUserId() + ", device " + params.getDeviceId()
                + ", session " + params.getSessionId() + ", numbers " + params.getNumberInfo()
                + ", custom " + params.getCustomInfo());
    }

    /** "report": game data through getComponent(IDataReport) and DataReporter. */
    public static void report() throws Exception {
        int before = SdkServer.exchanges().size();
        IDataReport component = RocketCn.getInstance().getComponent(IDataReport.class);
        ExampleLog.say("report: getComponent(IDataReport) gives " + (component == null ? null : component.getClass().getSimpleName()));
        DataReporter reporter = DataReporter.getInstance();
        ExampleLog.callback("report refreshBaseGameData", reporter.refreshBaseGameData(
                new BaseGameData("role-7", "Aria", "s1", "12", "2")) ? 0 : -1, "valid role");
        ExampleLog.callback("report refreshBaseGameData (no role id)", reporter.refreshBaseGameData(
                new BaseGameData(null, "Nobody", "1")) ? 0 : -1, "refused, the role kept");
        reporter.reportCreateGameRoleSuccess();
        reporter.reportRoleLoginSuccess();
        reporter.reportNewbieSuccess("1", "move");
        reporter.reportMissionFail("m9", "Boss", "50", "failed", "timeout", "boss not beaten in time");
        reporter.reportItemSuccess("i3", "Potion", "shop", "buy", "2", "5", "3");
        reporter.reportRoleLogoutSuccess("600");
        component.reportEvent("custom_step", true, new JSONObject().put("step", 1));
        printEvents("report", before, 7);
    }

    /** "dyeing": the test-traffic info asked of the server and put into the log headers. */
    public static void dyeing() throws Exception {
        IDyeingApi api = ServiceManager.get().getService(IRetrofitService.class)
                .getRetrofit(ChannelConstants.GSDK_SERVER_URL).create(IDyeingApi.class);
        LiveData<ApiResponse<DyeingInfoResponse>> live = api.getDyeingInfo();
        List<ApiResponse<DyeingInfoResponse>> answers = new ArrayList<>();
        live.observeForever(answers::add);
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        if (answers.isEmpty()) {
            ExampleLog.callback("dyeing", -1, "no answer");
            return;
        }
        ApiResponse<DyeingInfoResponse> answer = answers.get(0);
        ExampleLog.callback("dyeing", answer.code, answer.isSuccessful() && answer.body != null
                ? "code " + answer.body.code + ", data " + describe(answer.body.data) : answer.errorMessage);
        if (answer.isSuccessful() && answer.body != null && answer.body.data != null) {
            AppLogHeaderHelper.setDyeingInfo(answer.body.data);
        }
        ExampleLog.say("dyeing: the requests' custom params now " + TTNetUtil.getCustomParams());
    }

    private static String describe(DyeingInfo info) {
        return info == null ? "none" : "official=" + info.isOfficial + " source=" + info.gamePlatformFromSource
                + " group=" + info.gamePlatformFromGroupId;
    }

    /** Waits until the log server has the named number of events after the given exchange, and prints them. */
    static void printEvents(String job, int from, int count) throws Exception {
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 100 && seen.size() < count; i++) {
            Thread.sleep(50);
            seen.clear();
            List<SdkServer.Exchange> all = SdkServer.exchanges();
            for (SdkServer.Exchange e : all.subList(Math.min(from, all.size()), all.size())) {
                if (!e.path.contains("/service/2/app_log") || e.body == null || !e.body.startsWith("{")) {
                    continue;
                }
                JSONObject body = new JSONObject(e.body);
                JSONArray events = body.optJSONArray("event_v3");
                for (int k = 0; events != null && k < events.length(); k++) {
                    JSONObject ev = events.getJSONObject(k);
                    seen.add(ev.getString("event") + " " + ev.optJSONObject("params") + " (aid "
                            + e.query.get("aid") + ", device_id " + e.query.get("device_id") + ")");
                }
            }
        }
        for (String line : seen) {
            ExampleLog.say(job + ": the log server got " + line);
        }
        ExampleLog.say(job + ": " + seen.size() + " events reached the log server");
    }
}
