package com.ralrino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.rocketapi.IRocketCnApi;
import com.bytedance.ralrino.rocketapi.privacy.IPermissionReqListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A game's permission request: asked of the system, and the answer handed to the game's listener. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPermissionTest {

    @After
    public void unbind() {
        ServiceManager.get().servicesByType.remove(IRocketCnApi.class);
    }

    @Test
    public void theAnswerReachesTheListener() {
        // The channel says private verification is on, so the listener also hears about READ_PHONE_STATE.
        final IRocketCnApi channel = (IRocketCnApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IRocketCnApi.class}, (proxy, method, args) ->
                        "isNeedPrivateVerify".equals(method.getName()) ? Boolean.TRUE : null);
        ServiceManager.get().bind(IRocketCnApi.class, () -> channel);

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
        PrivacyPermission.requestPermission(game, asked, recording(heard));

        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(asked, request.requestedPermissions);
        PrivacyPermission.dispatchPermissionResult(game, request.requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        System.out.println("permission answer -> " + heard);
        assertEquals("[privacy true true, permissions false 2]", heard.toString());
    }

    @Test
    public void aCancelledRequestTellsTheListenerFalse() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        PrivacyPermission.requestPermission(game, new String[]{Manifest.permission.CAMERA}, recording(heard));

        // The system cancelled the request: both arrays come back empty.
        int requestCode = Shadows.shadowOf(game).getLastRequestedPermission().requestCode;
        PrivacyPermission.dispatchPermissionResult(game, requestCode, new String[0], new int[0]);
        System.out.println("cancelled answer -> " + heard);
        assertEquals("[permissions false 0]", heard.toString());
    }

    @Test
    public void aSecondRequestWhileOneIsPendingTellsItsListenerFalse() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        PermissionHelper.requestPermissions(game, new String[]{Manifest.permission.CAMERA}, recording(heard));
        PermissionHelper.requestPermissions(game, new String[]{Manifest.permission.READ_PHONE_STATE}, recording(heard));
        assertEquals("[permissions false 1]", heard.toString());
    }

    /** A listener that writes each answer it hears into heard. */
    private static IPermissionReqListener recording(final List<String> heard) {
        return new IPermissionReqListener() {
            @Override
            public void onPrivacyResult(boolean click, boolean firstCheck) {
                heard.add("privacy " + click + " " + firstCheck);
            }

            @Override
            public void onPermissionRequest(boolean isAllGranted, String[] permissions, int[] grantResults) {
                heard.add("permissions " + isAllGranted + " " + permissions.length);
            }
        };
    }
}
