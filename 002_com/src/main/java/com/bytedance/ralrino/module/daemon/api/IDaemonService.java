/*
 * Service interface, extending IService, with one call that starts the daemon from the given
 * DaemonSettings.
 */
package com.bytedance.ralrino.module.daemon.api;

import com.bytedance.ralrino.framework.module.spi.IService;
import com.ralrino.DaemonSettings;

public interface IDaemonService extends IService {
    void startMiraDaemonService(DaemonSettings appEntry);
}
