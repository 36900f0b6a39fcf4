package com.example.rocketgame;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.SdkServer;

/** The example start, booted as ExampleStart boots it: GameApplication calls RocketCn.init. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleStartTest {

    @BeforeClass
    public static void startServers() {
        SdkServer.start();
    }

    @Test
    public void initReportsWhatTheSdkDid() {
        ExampleJobs.run("init");
        assertTrue(ExampleLog.LINES.toString(), ExampleLog.LINES.stream().anyMatch(l -> l.startsWith("init: code=0")));
    }
}
