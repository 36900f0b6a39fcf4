package com.ralrino;

/**
 * Kinds of report the crash core records. ALL stands for every kind where data providers and
 * callbacks are registered.
 */
public enum CrashType {
    JAVA("java"),
    LAUNCH("launch"),
    NATIVE("native"),
    ANR("anr"),
    BLOCK("block"),
    CUSTOM_JAVA("custom_java"),
    DART("dart"),
    ENSURE("ensure"),
    GAME("game"),
    ALL("all");

    private final String name;

    CrashType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
