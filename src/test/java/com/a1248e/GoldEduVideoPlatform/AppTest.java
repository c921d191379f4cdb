package com.a1248e.GoldEduVideoPlatform;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Screen;
import replacementserver.ReplacementServer;

/** Runs the app's screens under Robolectric against the replacement server (started once a run). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("test.server.started") == null) {
            ReplacementServer.start(Integer.getInteger("server.port", 18080));
            System.setProperty("test.server.started", "true");
        }
    }

    /** Starts the app as a user does and leaves it on the main view. */
    protected Screen startToMainView() {
        Screen __s = new Screen().launch(MainActivity.class);
        __s.swipe("pages_introductionView").swipe("pages_introductionView").click("立即体验");
        return __s;
    }
}
