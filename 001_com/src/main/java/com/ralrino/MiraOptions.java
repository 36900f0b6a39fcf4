package com.ralrino;

import java.util.ArrayList;
import java.util.List;

/**
 * What MiraHelper.init starts: installing plugins, loading them, and hooking the framework so plugin
 * components run; and the app's sub-processes that may host plugins.
 */
public class MiraOptions {
    final boolean installEnabled;
    final boolean loadEnabled;
    final boolean hookEnabled;
    final List<String> subProcesses;

    private MiraOptions(Builder builder) {
        installEnabled = builder.installEnabled;
        loadEnabled = builder.loadEnabled;
        hookEnabled = builder.hookEnabled;
        subProcesses = new ArrayList<>(builder.subProcesses);
    }

    /** Mira's own parameters: its install/load machinery runs when either is on; hooks are Mira's own unless off. */
    MiraParam toMiraParam() {
        MiraParam.Builder builder = new MiraParam.Builder()
                .setEnabled(installEnabled || loadEnabled)
                .setCustomHook(!hookEnabled);
        for (String process : subProcesses) {
            builder = builder.addPluginProcName(process);
        }
        return builder.build();
    }

    public static class Builder {
        private boolean installEnabled;
        private boolean loadEnabled;
        private boolean hookEnabled;
        private final List<String> subProcesses = new ArrayList<>();

        public Builder setInstallEnabled(boolean enabled) {
            installEnabled = enabled;
            return this;
        }

        public Builder setLoadEnabled(boolean enabled) {
            loadEnabled = enabled;
            return this;
        }

        public Builder setHookEnabled(boolean enabled) {
            hookEnabled = enabled;
            return this;
        }

        public Builder addSubProcess(String processName) {
            subProcesses.add(processName);
            return this;
        }

        public MiraOptions build() {
            return new MiraOptions(this);
        }
    }
}
