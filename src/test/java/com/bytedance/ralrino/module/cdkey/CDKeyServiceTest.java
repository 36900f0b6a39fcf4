package com.bytedance.ralrino.module.cdkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bytedance.ralrino.module.cdkey.api.CDKeyInfo;
import com.bytedance.ralrino.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ralrino.module.cdkey.api.GMGiftExchangeResult;
import com.bytedance.ralrino.module.cdkey.api.GMUserInfo;
import com.bytedance.ralrino.module.cdkey.api.ICDKeyService;
import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ralrino.rocketapi.account.IAccountCallback;
import com.bytedance.ralrino.rocketapi.account.UserInfoResult;
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ugame.module.redpacket.api.IRedPacketService;
import com.example.rocketgame.ExampleJobs;
import com.example.rocketgame.GameActivity;
import com.example.rocketgame.GameApplication;
import com.ralrino.ActivityErrorCodes;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServer;

/** CD keys, GM gifts and red packet invitations for the signed-in user, against the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class CDKeyServiceTest {

    @BeforeClass
    public static void startServers() {
        SdkServer.start();
    }

    @AfterClass
    public static void stopServers() {
        SdkServer.stop();
    }

    private void login() throws InterruptedException {
        ExampleJobs.awaitCallback("init");
        List<Object> done = new CopyOnWriteArrayList<>();
        RocketCn.getInstance().login(Robolectric.buildActivity(GameActivity.class).setup().get(),
                new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(UserInfoResult result) {
                        done.add(result);
                    }

                    @Override
                    public void onFailed(UserInfoResult result) {
                        done.add(result);
                    }
                });
        await(done, 1);
    }

    private static void await(List<?> answers, int count) throws InterruptedException {
        for (int i = 0; i < 200 && answers.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(answers.toString(), count, answers.size());
    }

    @Test
    public void aCdKeyIsRedeemedOnce() throws InterruptedException {
        login();
        ICDKeyService service = RocketCn.getInstance().getComponent(ICDKeyService.class);
        List<String> answers = new CopyOnWriteArrayList<>();
        ICDKeyService.CDKeyExchangeCallback callback = new ICDKeyService.CDKeyExchangeCallback() {
            @Override
            public void onSuccess(CDkeyExchangeResult result) {
                answers.add("ok " + result.getCode());
            }

            @Override
            public void onFail(CDkeyExchangeResult error) {
                answers.add("fail " + error.getCode());
            }
        };
        service.cdkeyExchange(new CDKeyInfo("KEY-TEST-1", "role_1", null), callback);
        await(answers, 1);
        service.cdkeyExchange(new CDKeyInfo("KEY-TEST-1", "role_1", null), callback);
        await(answers, 2);
        assertEquals("[ok 0, fail -2]", answers.toString());
    }

    @Test
    public void aGiftIsCheckedBeforeItIsSentAndRewardedOnce() throws InterruptedException {
        ICDKeyService service = RocketCn.getInstance().getComponent(ICDKeyService.class);
        List<String> answers = new CopyOnWriteArrayList<>();
        ICDKeyService.ExchangeCallback callback = new ICDKeyService.ExchangeCallback() {
            @Override
            public void onSuccess(GMGiftExchangeResult.DataBean data) {
                answers.add(data.getProcess().getCode() + " " + (data.getRewards().getItems().isEmpty()
                        ? "nothing" : data.getRewards().getItems().get(0).getId()));
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                answers.add(code + " " + errorMsg);
            }
        };
        GameSdkConfig.setAccessToken(null);
        service.gmGiftExchange(new GMUserInfo("event_1", "step_1", false), callback);
        login();
        service.gmGiftExchange(new GMUserInfo(null, "step_1", false), callback);
        service.gmGiftExchange(new GMUserInfo("event_1", "", false), callback);
        service.gmGiftExchange(new GMUserInfo("event_1", "step_1", false), callback);
        await(answers, 4);
        service.gmGiftExchange(new GMUserInfo("event_1", "step_1", false), callback);
        await(answers, 5);
        assertEquals("[" + ActivityErrorCodes.ERROR_CODE_ACCESS_TOKEN_MISSING + " " + ActivityErrorCodes.MSG_ACCESS_TOKEN_MISSING
                + ", " + ActivityErrorCodes.ERROR_CODE_PARAM_MISSING + " " + ActivityErrorCodes.MSG_ACTIVITY_ID_MISSING
                + ", " + ActivityErrorCodes.ERROR_CODE_PARAM_MISSING + " " + ActivityErrorCodes.MSG_PROCESS_ID_MISSING
                + ", 0 event_1_gift, 1 nothing]", answers.toString());
    }

    @Test
    public void anInvitationOnTheClipboardIsRelatedAndCleared() throws InterruptedException {
        login();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "code: xC12345678901"));
        RocketCn.getInstance().getComponent(IRedPacketService.class).relateRedPacket();
        for (int i = 0; i < 200 && clipboard.getPrimaryClip().getItemAt(0).getText().length() > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        SdkServer.Exchange sent = SdkServer.exchanges().stream()
                .filter(e -> e.path.endsWith("/api/red_packet/build_relation")).reduce((a, b) -> b).get();
        assertTrue(sent.body, sent.body.contains("invitation_number=C1234567890"));
    }
}
