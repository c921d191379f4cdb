package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.MainActivity;
import com.a1248e.GoldEduVideoPlatform.managers.ProtectEyesTipsManager;
import com.a1248e.GoldEduVideoPlatform.managers.SleepingTimeTipsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Host stand-in for the device: keeps the app's activity stack under Robolectric the way the system
 * would (starts what the app starts, resumes what lies below a finished one), taps views by their
 * text or id name, and tells what the screen shows.
 */
public class Screen {
    private final List<ActivityController<? extends Activity>> _stack = new ArrayList<>();
    /** Intents the app handed to other apps (links). */
    public final List<Intent> outside = new ArrayList<>();
    private final Set<SurfaceView> _surfaces = new HashSet<>();
    private NetworkInfo _network;

    public Screen() {
        // the device's media player: every video it is given lasts 30 s (a test may register others)
        ShadowMediaPlayer.setMediaInfoProvider($_ds -> new ShadowMediaPlayer.MediaInfo(30000, 300));
        System.clearProperty("host.offline");
    }

    /** While the device is off the network (host.offline), connections fail as they would. */
    private static final ProxySelector OFFLINE = new ProxySelector() {
        @Override
        public List<Proxy> select(URI $_uri) {
            return List.of(Boolean.getBoolean("host.offline") ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI $_uri, SocketAddress $_sa, IOException $_e) {
        }
    };

    public Screen launch(Class<? extends Activity> $_c) {
        // as the system does, tell the app's receivers the current network state (a sticky broadcast)
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Thread __clock = tick();
        try {
            _stack.add(Robolectric.buildActivity($_c).setup());
        } finally {
            stop(__clock);
        }
        settle(300);
        return this;
    }

    /** The next start: a new process of the app (its singletons anew, the App's start) on the saved data. */
    public static Screen nextStart() throws Exception {
        // the old process ends, and its timers with it
        SleepingTimeTipsManager.getInstance().stop();
        ProtectEyesTipsManager.getInstance().stop();
        dropSingletons();
        RuntimeEnvironment.getApplication().onCreate();
        return new Screen().launch(MainActivity.class);
    }

    /**
     * Each test is a new process of the app: Robolectric keeps static fields between tests, so the
     * app's singletons (and the default EventBus, which holds the screens' subscribers) are dropped
     * after each test and the next Application makes them anew.
     */
    public static void dropSingletons() throws Exception {
        java.nio.file.Path __root = java.nio.file.Paths.get("target/classes");
        try (java.util.stream.Stream<java.nio.file.Path> __files = java.nio.file.Files.walk(__root.resolve("com/a1248e/GoldEduVideoPlatform"))) {
            for (java.nio.file.Path __f : (Iterable<java.nio.file.Path>) __files::iterator) {
                String __name = __root.relativize(__f).toString();
                if (!__name.endsWith(".class") || __name.contains("$")) continue;
                Class<?> __c = Class.forName(__name.replace('/', '.').replace(".class", ""), false, Screen.class.getClassLoader());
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

    public Activity top() {
        return _stack.isEmpty() ? null : _stack.get(_stack.size() - 1).get();
    }

    /** Runs the main looper for about $_ms, following started and finished activities. */
    public void settle(long $_ms) {
        waitFor(() -> false, $_ms);
    }

    /** Runs the main looper until $_cond holds or $_ms passed; returns whether it holds. */
    public boolean waitFor(BooleanSupplier $_cond, long $_ms) {
        long __end = System.currentTimeMillis() + $_ms;
        Thread __clock = tick();
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                follow();
                surfaces();
                if ($_cond.getAsBoolean()) return true;
                if (System.currentTimeMillis() > __end) return false;
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            return false;
        } finally {
            stop(__clock);
        }
    }

    /**
     * The device's clock: it runs with real time in its own thread while the host drives the app, so
     * that animations (a task that posts itself again) end, also while a controller idles the looper.
     */
    private static Thread tick() {
        Thread __t = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(5);
                    ShadowSystemClock.advanceBy(Duration.ofMillis(5));
                }
            } catch (InterruptedException e) {
                // the host stopped driving
            }
        }, "device clock");
        __t.setDaemon(true);
        __t.start();
        return __t;
    }

    private static void stop(Thread $_t) {
        $_t.interrupt();
        try {
            $_t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private void follow() {
        Intent __it;
        while ((__it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> __c = null;
            if (__it.getComponent() != null) {
                try {
                    __c = (Class<? extends Activity>) Class.forName(__it.getComponent().getClassName());
                } catch (ClassNotFoundException e) {
                    __c = null;
                }
            }
            if (__c == null) {
                outside.add(__it);
                continue;
            }
            ActivityController<? extends Activity> __below = _stack.isEmpty() ? null : _stack.get(_stack.size() - 1);
            if (__below != null && !__below.get().isFinishing()) __below.pause();
            _stack.add(Robolectric.buildActivity(__c, __it).setup());
            if (__below != null && !__below.get().isFinishing()) __below.stop();
        }
        for (int i = _stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> __a = _stack.get(i);
            if (__a.get().isFinishing()) {
                boolean __wasTop = i == _stack.size() - 1;
                _stack.remove(i);
                if (__wasTop) {
                    __a.pause();
                    if (!_stack.isEmpty()) _stack.get(_stack.size() - 1).restart().resume();
                    __a.stop();
                }
                __a.destroy();
            }
        }
    }

    /** The system makes a SurfaceView's surface while it shows in the top activity, and destroys it after. */
    private void surfaces() {
        Set<SurfaceView> __shown = new HashSet<>();
        if (top() != null) shownSurfaces(top().getWindow().getDecorView(), __shown);
        for (SurfaceView __v : new ArrayList<>(__shown)) {
            if (!_surfaces.add(__v)) continue;
            ShadowSurfaceView.FakeSurfaceHolder __h = ((ShadowSurfaceView) Shadow.extract(__v)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback __cb : new ArrayList<>(__h.getCallbacks())) __cb.surfaceCreated(__h);
        }
        for (SurfaceView __v : new ArrayList<>(_surfaces)) {
            if (__shown.contains(__v)) continue;
            _surfaces.remove(__v);
            ShadowSurfaceView.FakeSurfaceHolder __h = ((ShadowSurfaceView) Shadow.extract(__v)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback __cb : new ArrayList<>(__h.getCallbacks())) __cb.surfaceDestroyed(__h);
        }
    }

    private void shownSurfaces(View $_v, Set<SurfaceView> $_out) {
        if (!$_v.isShown()) return;
        if ($_v instanceof SurfaceView) $_out.add((SurfaceView) $_v);
        if ($_v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) $_v).getChildCount(); i++) shownSurfaces(((ViewGroup) $_v).getChildAt(i), $_out);
    }

    /** The root views the user sees: a showing dialog over the top activity. */
    private List<View> roots() {
        List<View> __r = new ArrayList<>();
        Dialog __d = dialog();
        if (__d != null) __r.add(__d.getWindow().getDecorView());
        if (top() != null) __r.add(top().getWindow().getDecorView());
        return __r;
    }

    /** The latest dialog while it shows over the top activity (a dialog of a screen below stays below). */
    private Dialog dialog() {
        Dialog __d = ShadowDialog.getLatestDialog();
        if (__d == null || !__d.isShowing()) return null;
        Context __c = __d.getContext();
        while (!(__c instanceof Activity) && __c instanceof ContextWrapper) __c = ((ContextWrapper) __c).getBaseContext();
        return !(__c instanceof Activity) || __c == top() ? __d : null;
    }

    /** A shown view whose id name or text is $_key. */
    public View find(String $_key) {
        for (View __root : roots()) {
            View __v = find(__root, $_key);
            if (__v != null) return __v;
        }
        throw new AssertionError("not on screen: " + $_key + "\n" + describe());
    }

    private View find(View $_v, String $_key) {
        if (!$_v.isShown()) return null;
        if ($_v.getId() > 0 && $_key.equals(idName($_v))) return $_v;
        if ($_v instanceof TextView && $_key.contentEquals(((TextView) $_v).getText())) return $_v;
        if ($_v instanceof ViewGroup) {
            ViewGroup __g = (ViewGroup) $_v;
            for (int i = 0; i < __g.getChildCount(); i++) {
                View __f = find(__g.getChildAt(i), $_key);
                if (__f != null) return __f;
            }
        }
        return null;
    }

    /** Taps the view with that id name or text: the nearest clickable view or list row holding it. */
    public Screen click(String $_key) {
        tap(find($_key));
        settle(300);
        return this;
    }

    public void tap(View $_v) {
        View __v = $_v;
        while (true) {
            ViewParent __p = __v.getParent();
            if (__v.isClickable() || __v.hasOnClickListeners()) {
                __v.performClick();
                return;
            }
            if (__p instanceof AdapterView) {
                AdapterView<?> __list = (AdapterView<?>) __p;
                int __pos = __list.getPositionForView(__v);
                __list.performItemClick(__v, __pos, __list.getItemIdAtPosition(__pos));
                return;
            }
            if (!(__p instanceof View)) {
                $_v.performClick();
                return;
            }
            __v = (View) __p;
        }
    }

    public Screen type(String $_key, String $_text) {
        ((EditText) find($_key)).setText($_text);
        return this;
    }

    /** Swipes the pager with that id name to its next page. */
    public Screen swipe(String $_key) {
        android.support.v4.view.ViewPager __p = (android.support.v4.view.ViewPager) find($_key);
        __p.setCurrentItem(__p.getCurrentItem() + 1);
        settle(300);
        return this;
    }

    /** Scrolls the list with that id name to its top and drags a finger down over it (pull-to-refresh). */
    public Screen pull(String $_key) {
        ListView __l = (ListView) find($_key);
        __l.setSelection(0);
        settle(100);
        int[] __at = new int[2];
        __l.getLocationInWindow(__at);
        float __x = __at[0] + __l.getWidth() / 2f;
        long __t = SystemClock.uptimeMillis();
        for (int __y = 0; __y <= 600; __y += 30)
            top().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(__t, __t,
                    __y == 0 ? MotionEvent.ACTION_DOWN : __y == 600 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, __x, __at[1] + 10 + __y, 0));
        settle(300);
        return this;
    }

    /** Takes the device off the network or back on: the connectivity state and its broadcast. */
    public Screen network(boolean $_on) {
        ConnectivityManager __cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (_network == null) _network = __cm.getActiveNetworkInfo();
        shadowOf(__cm).setActiveNetworkInfo($_on ? _network : null);
        System.setProperty("host.offline", String.valueOf(!$_on));
        ProxySelector.setDefault(OFFLINE);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(300);
        return this;
    }

    /** Presses and releases the back key, as the system hands it to a dialog shown over the top activity, else to that activity. */
    public Screen back() {
        Dialog __d = dialog();
        if (__d != null) {
            __d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            __d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle(300);
        return this;
    }

    public String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String idName(View $_v) {
        try {
            return $_v.getResources().getResourceEntryName($_v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** What the screen shows: the top activity, then each shown text and named control. */
    public String describe() {
        StringBuilder __sb = new StringBuilder("== " + (top() == null ? "(none)" : top().getClass().getSimpleName()) + "\n");
        for (View __root : roots()) describe(__root, __sb, 1);
        return __sb.toString();
    }

    private void describe(View $_v, StringBuilder $_sb, int $_depth) {
        if (!$_v.isShown()) return;
        String __text = $_v instanceof TextView ? ((TextView) $_v).getText().toString().trim() : "";
        String __id = $_v.getId() > 0 ? idName($_v) : null;
        boolean __leaf = !($_v instanceof ViewGroup) || $_v instanceof AdapterView;
        if (!__text.isEmpty() || (__id != null && (__leaf || $_v.hasOnClickListeners()))) {
            $_sb.append("  ".repeat($_depth)).append($_v.getClass().getSimpleName());
            if (__id != null) $_sb.append(" #").append(__id);
            if (!__text.isEmpty()) $_sb.append(" \"").append(__text.replace('\n', ' ')).append('"');
            $_sb.append('\n');
        }
        if ($_v instanceof ViewGroup) {
            ViewGroup __g = (ViewGroup) $_v;
            for (int i = 0; i < __g.getChildCount(); i++) describe(__g.getChildAt(i), $_sb, $_depth + 1);
        }
    }
}
