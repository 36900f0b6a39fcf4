package com.bytedance.ugame.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ralrino.channel.BaseChannel;
import com.bytedance.ralrino.channel.RealChannel;
import com.bytedance.ralrino.framework.module.spi.IService;
import com.bytedance.ralrino.rocketapi.callback.InitCallback;
import com.bytedance.ralrino.rocketapi.callback.InitResult;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ugame.framework.module.r.DynamicR;
import com.bytedance.ugame.module.privacy.impl.ui.PrivacyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The privacy consent screen: an agreement is remembered, a refusal stops init with -1. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    private Application app;

    @Before
    public void context() {
        app = RuntimeEnvironment.getApplication();
        SdkCoreData.appContext = app;
        DynamicR.init(app);
    }

    @Test
    public void agreeingIsRemembered() {
        RealChannel channel = new RealChannel();
        assertTrue(channel.isNeedPrivateVerify(true));
        Activity screen = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        screen.findViewById(DynamicR.getResId("btn_agree", "id")).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(channel.isNeedPrivateVerify(true));
    }

    @Test
    public void refusingStopsInit() {
        List<String> answers = new ArrayList<>();
        InitCallback game = new InitCallback() {
            @Override
            public void onSuccess(InitResult initResult) {
                answers.add("success");
            }

            @Override
            public void onFailed(String error) {
                answers.add(error);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                answers.add(errorCode + " " + errorMsg);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PrivacyInitCallback(new BaseChannel(), activity, new IService[0], game, app).onFailed(false);
        assertEquals("[-1 user do not agree privacy policy, cannot init]", answers.toString());
    }
}
