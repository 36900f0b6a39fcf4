package com.ralrino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts MiraHandlerCallback takes from receivers it cannot run (not a stub), so the
 * broadcast is consumed instead of crashing the process on a class that is not there.
 */
public class ProtectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MiraLog.w("mira/receiver", "ProtectReceiver onReceive, " + intent);
    }
}
