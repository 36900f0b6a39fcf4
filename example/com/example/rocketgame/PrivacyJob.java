package com.example.rocketgame;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.bytedance.ralrino.framework.module.util.SpUtil;
import com.bytedance.ralrino.rocketapi.IRocketCnApi;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ralrino.rocketapi.callback.InitCallback;
import com.bytedance.ralrino.rocketapi.callback.InitResult;
import com.bytedance.ralrino.rocketapi.privacy.IPermissionReqListener;
import com.bytedance.ugame.framework.module.r.DynamicR;
import com.bytedance.ugame.module.privacy.impl.ui.PrivacyActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.ralrino.ConfigParserCommon;
import com.ralrino.PermissionHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The "privacy" and "privacy_refuse" jobs: a game whose config says it is private starts the SDK before
 * the user has agreed; init shows the consent screen (saved as target/screens/JOB.png), and the answer
 * given on it decides init. The "permission" job: runtime permissions asked through IRocketCnApi and
 * PermissionHelper, granted or denied by Robolectric's shadow application.
 */
public final class PrivacyJob {
    private PrivacyJob() {
    }

    /** Init of a private app: the screen, the answer (agree or not), the permissions, the init result. */
    public static void consent(String job, boolean agree) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity game = ExampleJobs.gameActivity();
        if (!agree) {
            // a refusal is remembered as not agreed
            SpUtil.setSharedPreferences("policy_agree", false, app);
        }
        while (Shadows.shadowOf(game).getNextStartedActivity() != null) {
            // what earlier jobs started is not this job's screen
        }
        ExampleLog.say(job + ": agreed before = " + SpUtil.getSharedPreferences("policy_agree", app, false));
        // The game ships a hotfix that marks its config private (the example config is not).
        ConfigParserCommon.changeQuickRedirect = new PrivateConfig();
        try {
            RocketCn.getInstance().init(app, new InitCallback() {
                @Override
                public void onSuccess(InitResult initResult) {
                    ExampleLog.callback(job, 0, "init success");
                }

                @Override
                public void onFailed(String error) {
                    ExampleLog.callback(job, -3, error);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    ExampleLog.callback(job, errorCode, errorMsg);
                }
            });
        } finally {
            ConfigParserCommon.changeQuickRedirect = null;
        }
        ExampleLog.say(job + ": isNeedPrivateVerify = " + api().isNeedPrivateVerify());
        Intent shown = Shadows.shadowOf(game).getNextStartedActivity();
        while (shown != null && !PrivacyActivity.class.getName().equals(shown.getComponent().getClassName())) {
            shown = Shadows.shadowOf(game).getNextStartedActivity();
        }
        if (shown == null) {
            ExampleLog.say(job + ": no consent screen (the agreement is stored)");
        } else {
            // the screen asks for landscape (the example config names no portrait orientation)
            RuntimeEnvironment.setQualifiers("+land");
            Activity screen = Robolectric.buildActivity(PrivacyActivity.class, shown).setup().get();
            ShadowLooper.idleMainLooper();
            ExampleJobs.screenshot(screen, job);
            View button = screen.findViewById(DynamicR.getResId(agree ? "btn_agree" : "btn_disagree", "id"));
            ExampleLog.say(job + ": pressing \"" + ((android.widget.Button) button).getText() + "\"");
            button.performClick();
            ShadowLooper.idleMainLooper();
            ExampleLog.say(job + ": consent screen finished " + screen.isFinishing());
            RuntimeEnvironment.setQualifiers("+port");
        }
        if (agree) {
            // init asks for the phone state and storage permissions next; the user grants them
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            answerPermissionFragment(job, game);
        }
        ExampleJobs.awaitCallback(job);
        ExampleLog.say(job + ": agreed now = " + SpUtil.getSharedPreferences("policy_agree", app, false));
    }

    /** A permission granted and one denied, through the channel (IRocketCnApi) and through PermissionHelper. */
    public static void permissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity game = ExampleJobs.gameActivity();
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
        api().requestPermission(game, asked, listener("permission"));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = Shadows.shadowOf(game).getLastRequestedPermission();
        ExampleLog.say("permission: asked " + Arrays.toString(request.requestedPermissions) + " code " + request.requestCode);
        // the user allows location and refuses the camera
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        api().dispatchPermissionResult(game, request.requestCode, request.requestedPermissions,
                results(app, request.requestedPermissions));

        // PermissionHelper asks through its headless fragment, which hands the answer back itself
        PermissionHelper.requestPermissions(game, new String[]{Manifest.permission.RECORD_AUDIO}, listener("permission helper"));
        answerPermissionFragment("permission helper", game);
        // already granted: answered at once, nothing asked
        PermissionHelper.requestPermissions(game, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, listener("permission granted before"));
    }

    /** Answers the request of PermissionHelper's headless fragment with what the system now says. */
    private static void answerPermissionFragment(String job, Activity activity) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("permission_fragment");
        if (fragment == null) {
            ExampleLog.say(job + ": no permission request pending");
            return;
        }
        int code = fragment.getArguments().getInt("key_request_code");
        ArrayList<String> asked = fragment.getArguments().getStringArrayList("key_permissions");
        String[] permissions = asked.toArray(new String[0]);
        ExampleLog.say(job + ": asked " + asked + " code " + code);
        fragment.onRequestPermissionsResult(code, permissions, results(activity, permissions));
    }

    private static int[] results(Context context, String[] permissions) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = context.checkSelfPermission(permissions[i]);
        }
        return results;
    }

    private static IPermissionReqListener listener(String job) {
        return new IPermissionReqListener() {
            @Override
            public void onPrivacyResult(boolean click, boolean firstCheck) {
                ExampleLog.say(job + ": onPrivacyResult click=" + click + " firstCheck=" + firstCheck);
            }

            @Override
            public void onPermissionRequest(boolean isAllGranted, String[] permissions, int[] grantResults) {
                ExampleLog.callback(job, isAllGranted ? 0 : PackageManager.PERMISSION_DENIED,
                        "allGranted=" + isAllGranted + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
            }
        };
    }

    private static IRocketCnApi api() {
        return RocketCn.getInstance().getComponent(IRocketCnApi.class);
    }

    /** The hotfix: the config as assets/config.json has it, with is_private set. */
    private static final class PrivateConfig implements ChangeQuickRedirect {
        @Override
        public boolean isSupport(String methodName, Object[] params) {
            // loadConfig(Context): the context, then the parser itself
            return params != null && params.length == 2 && params[0] instanceof Context && params[1] instanceof ConfigParserCommon;
        }

        @Override
        public Object accessDispatch(String methodName, Object[] params) {
            ChangeQuickRedirect self = ConfigParserCommon.changeQuickRedirect;
            ConfigParserCommon.changeQuickRedirect = null;
            try {
                ConfigParserCommon.ConfigResult config = new ConfigParserCommon().loadConfig((Context) params[0]);
                config.sdkConfig.isPrivate = true;
                return config;
            } finally {
                ConfigParserCommon.changeQuickRedirect = self;
            }
        }
    }
}
