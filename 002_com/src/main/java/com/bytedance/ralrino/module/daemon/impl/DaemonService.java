package com.bytedance.ralrino.module.daemon.impl;

import android.support.annotation.Keep;

import com.bytedance.ralrino.module.daemon.api.IDaemonService;
import com.ralrino.DaemonConfig;
import com.ralrino.DaemonLauncher;

/**
 * Keep stops code shrinking from removing or renaming this class; the call goes straight to the
 * DaemonLauncher singleton.
 */
@Keep
public class DaemonService implements IDaemonService {
    @Override
    public void startMiraDaemonService(DaemonConfig appEntry) {
        DaemonLauncher.getInstance().start(appEntry);
    }
}
