/*
 * Creates one holder whose constructor registers a JsonListener with ListenerHub, so each report's
 * JSON text is forwarded through EventReporter2.reportWithId with the report type as its tag. The
 * Singleton enum builds that holder when the enum class initializes, which the JVM does once and
 * with thread safety.
 */
package com.ralrino;

import org.json.JSONObject;

public class ReportServiceHolder {
    private ReportServiceHolder() {
        try {
            // Any exception from registration is swallowed, so the holder still exists but no
            // reports reach EventReporter2.
            ListenerHub.register(new JsonListener());
        } catch (Exception ignored) {
        }
    }

    /**
     * A non-static inner class, so each listener keeps a reference to the holder that created it.
     */
    public class JsonListener implements ReportListener {
        @Override
        public void onReport(int type, JSONObject data) {
            // Null payloads are dropped rather than sent as empty text.
            if (data != null) {
                EventReporter2.reportWithId(type, data.toString());
            }
        }
    }

    public static ReportServiceHolder getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    public enum Singleton {

        INSTANCE;

        private final ReportServiceHolder instance;

        Singleton() {
            instance = new ReportServiceHolder();
        }

        private ReportServiceHolder getInstance() {
            return instance;
        }
    }
}
