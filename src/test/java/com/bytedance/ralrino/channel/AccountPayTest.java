package com.bytedance.ralrino.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ralrino.rocketapi.account.IAccountCallback;
import com.bytedance.ralrino.rocketapi.account.RealNameType;
import com.bytedance.ralrino.rocketapi.account.UserInfoResult;
import com.bytedance.ralrino.rocketapi.pay.IPayCallback;
import com.bytedance.ralrino.rocketapi.pay.RocketPayResult;
import com.bytedance.ralrino.rocketapi.pay.UnionPayInfo;
import com.bytedance.ralrino.framework.module.network.AppExecutors;
import com.bytedance.ralrino.sdk.module.account.TTAccountService;
import com.bytedance.ralrino.sdk.module.account.api.TTAccountConfig;
import com.example.rocketgame.ExampleJobs;
import com.example.rocketgame.GameActivity;
import com.example.rocketgame.GameApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.SdkServer;

/** Login, logout and pay as the game calls them, through the channel to the account and pay services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class AccountPayTest {
    private Activity game;

    @BeforeClass
    public static void startServers() {
        SdkServer.start();
    }

    @Before
    public void start() throws InterruptedException {
        ExampleJobs.awaitCallback("init");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void billingUnpaid() {
        SdkServer.setPaid(false);
    }

    @Test
    public void loginThenLogoutClearsTheUserAndTellsTheGame() throws InterruptedException {
        List<String> answers = new ArrayList<>();
        UserInfoResult first = login(answers);
        assertTrue(RocketCn.getInstance().isLogin());
        assertFalse(first.data.getToken().isEmpty());
        assertTrue(first.data.getExtraData().isGuest());

        RocketCn.getInstance().setLogoutCallback(() -> answers.add("onLogout"));
        RocketCn.getInstance().logout(game, account(answers));
        assertFalse(RocketCn.getInstance().isLogin());
        assertTrue(answers.toString(), answers.contains("onLogout"));

        UserInfoResult second = login(answers);
        assertNotEquals(first.data.getToken(), second.data.getToken());
    }

    @Test
    public void logoutForgetsTheSavedUser() throws InterruptedException {
        login(new ArrayList<>());
        RocketCn.getInstance().logout(game, null);
        CountDownLatch deleted = new CountDownLatch(1);
        AppExecutors.getInstance().diskIO().execute(deleted::countDown);
        assertTrue(deleted.await(10, TimeUnit.SECONDS));

        TTAccountService restarted = new TTAccountService();
        restarted.init(new TTAccountConfig.Builder().build());
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(restarted.isLogin());
    }

    @Test
    public void signedInUserIsSavedAndRestoredAtInit() throws InterruptedException {
        UserInfoResult signedIn = login(new ArrayList<>());
        CountDownLatch saved = new CountDownLatch(1);
        AppExecutors.getInstance().diskIO().execute(saved::countDown);
        assertTrue(saved.await(10, TimeUnit.SECONDS));

        TTAccountService restarted = new TTAccountService();
        assertFalse(restarted.isLogin());
        restarted.init(new TTAccountConfig.Builder().build());
        for (int i = 0; i < 200 && !restarted.isLogin(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(restarted.isLogin());
        assertEquals(signedIn.data.getToken(), restarted.getUserInfo().getToken());
    }

    @Test
    public void payNeedsLoginAnAmountAndBilling() throws InterruptedException {
        RocketCn.getInstance().logout(game, null);
        assertEquals(-101, pay("gem_60", 600).getSdkCode());

        login(new ArrayList<>());
        assertEquals(-2, pay("gem_60", 0).getSdkCode());

        RocketPayResult unpaid = pay("gem_60", 600);
        assertEquals(2, unpaid.getSdkCode());
        assertEquals("unpaid", unpaid.getSdkMessage());
        assertFalse(unpaid.getGameOrderId().isEmpty());

        SdkServer.setPaid(true);
        RocketPayResult paid = pay("gem_300", 3000);
        assertEquals(0, paid.getSdkCode());
        assertEquals("gem_300", paid.getGameProductId());
    }

    @Test
    public void theRealNamePanelVerifiesTheIdNumberAndGivesTheAge() throws InterruptedException {
        login(new ArrayList<>());
        assertEquals("-2", verify(RealNameType.NETWORK_TYPE, null));
        assertEquals("-2", verify(RealNameType.FORCE_TYPE, ""));
        assertEquals("0", verify(RealNameType.FORCE_TYPE, "11010120100101001X"));
        assertEquals(2, RocketCn.getInstance().getAgeType());
        assertEquals("0", verify(RealNameType.FORCE_TYPE, null));
    }

    /** Asks for a real name; when the panel shows, ID_NUMBER is entered and confirmed. */
    private String verify(int type, String idNumber) throws InterruptedException {
        List<String> results = new ArrayList<>();
        RocketCn.getInstance().realNameVerify(game, type, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                results.add("0");
            }

            @Override
            public void onFailed(UserInfoResult result) {
                results.add(String.valueOf(result.code));
            }
        });
        ShadowLooper.idleMainLooper();
        if (idNumber != null) {
            AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
            ViewGroup fields = (ViewGroup) Shadows.shadowOf(panel).getView();
            ((EditText) fields.getChildAt(0)).setText("Li Si");
            ((EditText) fields.getChildAt(1)).setText(idNumber);
            panel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        await(results);
        return results.toString().replaceAll("[\\[\\]]", "");
    }

    private UserInfoResult login(List<String> answers) throws InterruptedException {
        List<UserInfoResult> results = new ArrayList<>();
        RocketCn.getInstance().login(game, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                results.add(result);
            }

            @Override
            public void onFailed(UserInfoResult result) {
                answers.add("login failed " + result.message);
            }
        });
        await(results);
        assertEquals(answers.toString(), 1, results.size());
        return results.get(0);
    }

    private RocketPayResult pay(String productId, long amount) throws InterruptedException {
        UnionPayInfo info = new UnionPayInfo();
        info.setProductId(productId);
        info.setAmount(amount);
        info.setCurrency("CNY");
        List<RocketPayResult> results = new ArrayList<>();
        RocketCn.getInstance().unionPay(game, info, new IPayCallback<RocketPayResult>() {
            @Override
            public void onSuccess(RocketPayResult result) {
                results.add(result);
            }

            @Override
            public void onFailed(RocketPayResult result) {
                results.add(result);
            }
        });
        await(results);
        return results.get(0);
    }

    private static IAccountCallback<UserInfoResult> account(List<String> answers) {
        return new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                answers.add("logout");
            }

            @Override
            public void onFailed(UserInfoResult result) {
                answers.add("logout failed");
            }
        };
    }

    private static void await(List<?> results) throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
