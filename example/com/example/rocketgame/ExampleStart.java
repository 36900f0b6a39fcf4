package com.example.rocketgame;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.SdkServer;

/**
 * The example start: boots GameApplication under Robolectric and performs the jobs named in the system
 * property "jobs" (comma-separated, e.g. -Djobs=init,login,pay), printing each callback's code and message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleStart {

    /** The SDK's servers' stand-in, on this machine; the SDK's requests go there while it runs. */
    @BeforeClass
    public static void startServers() {
        System.out.println("servers' stand-in at " + SdkServer.start());
    }

    @Test
    public void start() {
        for (String job : System.getProperty("jobs", "init").split(",")) {
            ExampleJobs.run(job.trim());
        }
    }
}
