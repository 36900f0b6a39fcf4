/*
 * Refreshes settings on the IntentService worker thread and reschedules itself. Each intent asks
 * the registered IABTestService to update settings. If the intent carries a positive repeat
 * interval, the same intent goes to AlarmScheduler as a one-shot alarm, so polling continues only
 * while the intents keep that extra.
 */
package com.bytedance.ralrino.module.abtest.impl;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralrino.AlarmScheduler;

public class UpdateSettingsService extends IntentService {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Senders must use this constant as the extra's key, because its string value differs from the
     * field name.
     */
    public static final String repeatInterval = "repeat_internal";
    public static final String pollingAction = "polling_action";

    public UpdateSettingsService() {
        super("reddot_poll");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 6334).isSupported) {
            return;
        }
        IABTestService service = ServiceManager.get().getService(IABTestService.class);
        if (service != null) {
            service.updateSettings(true);
        }
        if (intent != null) {
            // A missing extra gives -1, and zero or a negative value ends the repeat.
            long repeatTime = intent.getLongExtra(repeatInterval, -1);
            if (repeatTime > 0) {
                AlarmScheduler.scheduleOneShotAlarm(this, repeatTime, intent);
            }
        }
    }
}
