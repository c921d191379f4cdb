package com.a1248e.GoldEduVideoPlatform;

import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.junit.After;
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
        // a Robolectric test of another base (unitTest) may have run the app and left them
        Screen.dropSingletons();
    }

    @After
    public void newProcess() throws Exception {
        Screen.dropSingletons();
    }

    /** Whether a view with that id name or text is shown. */
    protected static boolean shows(Screen $_s, String $_key) {
        try {
            return $_s.find($_key) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    protected static String text(Screen $_s, String $_id) {
        return ((TextView) $_s.find($_id)).getText().toString();
    }

    /** A list's rows, its load-more footer left out. */
    protected static int rows(ListView $_l) {
        return $_l.getCount() - $_l.getFooterViewsCount();
    }

    /** The load-more footer's text. */
    protected static String footer(ListView $_l) {
        return ((TextView) $_l.getAdapter().getView($_l.getCount() - 1, null, $_l)).getText().toString();
    }

    /** The running network threads of the app's request queues. */
    protected static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Starts the app as a user does and leaves it on the main view. */
    protected Screen startToMainView() {
        Screen __s = new Screen().launch(MainActivity.class);
        __s.swipe("pages_introductionView").swipe("pages_introductionView").click("立即体验");
        return __s;
    }
}
