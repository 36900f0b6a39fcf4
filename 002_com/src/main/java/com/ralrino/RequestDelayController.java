package com.ralrino;

/**
 * Holds the process's request throttle (AppConfig in the main process, SubProcessConfig
 * elsewhere) and applies it: a request to a listed path inside the configured time window waits
 * a random time first.
 */
public final class RequestDelayController {
    /**
     * Decides whether requests to a path are delayed and for how many milliseconds.
     */
    public interface RequestThrottle {
        boolean isEnabled();

        boolean shouldThrottle(String url);

        int getSleepMillis();
    }

    private static volatile RequestThrottle throttle;

    private RequestDelayController() {
    }

    public static void setThrottle(RequestThrottle requestThrottle) {
        throttle = requestThrottle;
    }

    public static RequestThrottle getThrottle() {
        return throttle;
    }

    /** The milliseconds a request to this path waits: 0 unless the throttle is on and lists it. */
    public static int delayFor(String path) {
        RequestThrottle t = throttle;
        if (t == null || path == null || !t.isEnabled() || !t.shouldThrottle(path)) {
            return 0;
        }
        return Math.max(0, t.getSleepMillis());
    }
}
