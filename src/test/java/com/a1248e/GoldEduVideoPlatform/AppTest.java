package com.a1248e.GoldEduVideoPlatform;

import android.widget.ListView;
import android.widget.TextView;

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
        dropSingletons();
    }

    @After
    public void newProcess() throws Exception {
        dropSingletons();
    }

    /**
     * Each test is a new process of the app: Robolectric keeps static fields between tests, so the
     * app's singletons (and the default EventBus, which holds the screens' subscribers) are dropped
     * after each test and the next Application makes them anew.
     */
    static void dropSingletons() throws Exception {
        java.nio.file.Path __root = java.nio.file.Paths.get("target/classes");
        try (java.util.stream.Stream<java.nio.file.Path> __files = java.nio.file.Files.walk(__root.resolve("com/a1248e/GoldEduVideoPlatform"))) {
            for (java.nio.file.Path __f : (Iterable<java.nio.file.Path>) __files::iterator) {
                String __name = __root.relativize(__f).toString();
                if (!__name.endsWith(".class") || __name.contains("$")) continue;
                Class<?> __c = Class.forName(__name.replace('/', '.').replace(".class", ""), false, AppTest.class.getClassLoader());
                for (java.lang.reflect.Field __field : __c.getDeclaredFields()) {
                    int __m = __field.getModifiers();
                    if (java.lang.reflect.Modifier.isStatic(__m) && !java.lang.reflect.Modifier.isFinal(__m) && __field.getType() == __c) {
                        __field.setAccessible(true);
                        __field.set(null, null);
                    }
                }
            }
        }
        java.lang.reflect.Field __bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        __bus.setAccessible(true);
        __bus.set(null, null);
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

    /** Starts the app as a user does and leaves it on the main view. */
    protected Screen startToMainView() {
        Screen __s = new Screen().launch(MainActivity.class);
        __s.swipe("pages_introductionView").swipe("pages_introductionView").click("立即体验");
        return __s;
    }
}
