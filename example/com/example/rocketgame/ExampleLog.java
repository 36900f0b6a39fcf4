package com.example.rocketgame;

import java.util.ArrayList;
import java.util.List;

/** What the SDK answered the example game: one line a callback, printed as it arrives. */
public final class ExampleLog {
    public static final List<String> LINES = new ArrayList<>();

    private ExampleLog() {
    }

    public static synchronized void callback(String job, int code, String message) {
        String line = job + ": code=" + code + " message=" + message;
        LINES.add(line);
        System.out.println(line);
    }

    public static synchronized void say(String line) {
        LINES.add(line);
        System.out.println(line);
    }
}
