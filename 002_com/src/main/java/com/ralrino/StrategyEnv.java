package com.ralrino;

/**
 * What the strategies read about the host: its ids and user, from the crash core's config.
 */
public class StrategyEnv {
    private final NpthConfig config;

    public StrategyEnv(NpthConfig config) {
        this.config = config;
    }

    public NpthConfig getConfig() {
        return config;
    }
}
