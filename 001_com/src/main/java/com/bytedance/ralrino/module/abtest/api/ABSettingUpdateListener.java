/*
 * Callback that ABTestService invokes once after the next settings update.
 */
package com.bytedance.ralrino.module.abtest.api;

public interface ABSettingUpdateListener {

    void onSettingUpdate();
}
