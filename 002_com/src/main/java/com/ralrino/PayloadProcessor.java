package com.ralrino;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hands each payload to the strategy of its kind, and readies a body just before it is posted.
 */
public final class PayloadProcessor {
    private static volatile PayloadProcessor instance;

    private PayloadProcessor() {
    }

    public static PayloadProcessor getInstance() {
        if (instance == null) {
            synchronized (PayloadProcessor.class) {
                if (instance == null) {
                    instance = new PayloadProcessor();
                }
            }
        }
        return instance;
    }

    public BaseStrategy getStrategy(CrashType type) {
        Context context = NpthCore.getApplicationContext();
        StrategyEnv env = new StrategyEnv(NpthCore.getConfig());
        StrategyOptions options = new StrategyOptions(null);
        switch (type) {
            case JAVA:
                return new JavaStrategy(context, env, options);
            case CUSTOM_JAVA:
                return new CustomJavaEventAssembler(context, env, options);
            case BLOCK:
                return new BlockEventAssembler(context, env, options);
            case LAUNCH:
                return new LaunchStrategy(context, env, options);
            case NATIVE:
                return new NativeCrashStrategy(context, env, options);
            case ENSURE:
                return new EnsureStrategy(context, env, options);
            case GAME:
                return new GameStrategy(context, env, options);
            case DART:
                return new DartEventAssembler(context, env, options);
            default:
                return new BaseStrategy(type, context, env, options);
        }
    }

    public EventPayload process(CrashType type, EventPayload payload) {
        return getStrategy(type).buildEventParams(payload);
    }

    /**
     * The host's tags as they are now go with the body, beside those it had when it was written.
     */
    public static void prepare(JSONObject json) {
        if (json == null) {
            return;
        }
        for (Map.Entry<String, String> tag : NpthGlobals.getStore().getTags().entrySet()) {
            EventPayload.putNested(json, "filters", tag.getKey(), tag.getValue());
        }
    }
}
