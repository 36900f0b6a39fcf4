package com.ralrino;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the installs of downloaded plugins: one after another (QUEUE, the default) or side by side
 * (CONCURRENCE), as PluginFacade.setInstallMode chose.
 */
public final class InstallScheduler {
    private static final InstallScheduler INSTANCE = new InstallScheduler();

    public PluginFacade.InstallMode installMode = PluginFacade.InstallMode.QUEUE;
    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    private final ExecutorService pool = Executors.newFixedThreadPool(3);

    public static InstallScheduler getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable install) {
        (installMode == PluginFacade.InstallMode.CONCURRENCE ? pool : queue).execute(install);
    }
}
