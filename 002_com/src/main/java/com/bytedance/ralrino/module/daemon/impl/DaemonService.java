package com.bytedance.ralrino.module.daemon.impl;

import android.support.annotation.Keep;

import com.bytedance.ralrino.module.daemon.api.IDaemonService;
import com.ralrino.DaemonSettings;
import com.ralrino.DaemonManager;

/**
 * Keep stops code shrinking from removing or renaming this class; the call goes straight to the
 * DaemonManager singleton.
 */
@Keep
public class DaemonService implements IDaemonService {
    @Override
    public void startMiraDaemonService(DaemonSettings appEntry) {
        DaemonManager.getInstance().start(appEntry);
    }
}
