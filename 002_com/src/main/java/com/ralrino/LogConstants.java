package com.ralrino;

/**
 * Names of the steps a report goes through, as its events record them.
 */
public final class LogConstants {
    private LogConstants() {
    }

    public static final class Event {
        public static final String CREATE = "create";
        public static final String UPLOAD = "upload";

        private Event() {
        }
    }
}
