/*
 * Exercises the settings screen and the app-wide services it controls: stored switches, the sleep
 * timer, the eye-protection tip, update checks, network tips, the about page and quitting by a
 * double back press. Helpers fake the device around the app: network swaps the shadow
 * ConnectivityManager's active network and broadcasts the change; away rewrites the process
 * importance and runs the top activity's lifecycle; exitStatus traps System.exit with a temporary
 * SecurityManager and returns its status. The timer tests stop the managers' own clocks and call
 * tickTock directly, so the test sets the seconds left instead of waiting for them to pass.
 */
package com.a1248e.GoldEduVideoPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.a1248e.GoldEduVideoPlatform.components.GlobalSleepUserWindowTips;
import com.a1248e.GoldEduVideoPlatform.components.WheelView;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.ProtectEyesTipsManager;
import com.a1248e.GoldEduVideoPlatform.managers.SleepingTimeTipsManager;
import com.a1248e.GoldEduVideoPlatform.sql.managers.SettingSqlManager;
import com.a1248e.GoldEduVideoPlatform.views.userCenter.AboutUsActivity;
import com.a1248e.GoldEduVideoPlatform.views.userCenter.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;

import host.Screen;

public class SettingsTest extends AppTest {

    private Screen toSettings() {
        return startToMainView().click("个人中心").click("设置");
    }

    /**
     * Looks only in the object's runtime class, so a field declared in a superclass is not found
     * and NoSuchFieldException is thrown.
     */
    private static Object field(Object $_o, String $_name) throws Exception {
        Field __f = $_o.getClass().getDeclaredField($_name);
        __f.setAccessible(true);
        return __f.get($_o);
    }

    private static void network(Screen $_s, boolean $_on) {
        ConnectivityManager __cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; online is a connected mobile network.
        shadowOf(__cm).setActiveNetworkInfo($_on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Receivers learn of the change only through this broadcast; settle is given 300 before
        // the caller reads any toast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        $_s.settle(300);
    }

    /** The user leaves the app (home) or comes back to it. */
    private static void away(Screen $_s, boolean $_leave) {
        // A single process entry for the app's package, cached when leaving and foreground when
        // returning, so code that asks ActivityManager whether the app is in front gets the
        // matching answer.
        ActivityManager.RunningAppProcessInfo __p = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        __p.importance = $_leave ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(__p));
        Instrumentation __i = InstrumentationRegistry.getInstrumentation();
        Activity __a = $_s.top();
        // Lifecycle calls follow Android's order: pause then stop on leaving; restart, start and
        // resume on return.
        if ($_leave) {
            __i.callActivityOnPause(__a);
            __i.callActivityOnStop(__a);
        } else {
            __i.callActivityOnRestart(__a);
            __i.callActivityOnStart(__a);
            __i.callActivityOnResume(__a);
        }
        $_s.settle(100);
    }

    /**
     * Thrown from checkExit in place of the exit, so the status travels up the stack; as a
     * SecurityException, it is the kind of refusal checkExit is declared to raise.
     */
    private static class Exit extends SecurityException {
        final int status;

        Exit(int $_status) {
            status = $_status;
        }
    }

    /** Runs $_r, which must end in the app's process exit; the exit is stopped and its status returned. */
    private static int exitStatus(Runnable $_r) {
        // The previous manager is restored in finally whether $_r returns, exits or throws, so
        // later tests run without the exit trap.
        SecurityManager __old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // All other permission checks pass, so only exits are affected.
            @Override
            public void checkPermission(Permission $_p) {
            }

            @Override
            public void checkExit(int $_status) {
                throw new Exit($_status);
            }
        });
        try {
            $_r.run();
        } catch (RuntimeException e) {
            // The app may wrap the exception, so the whole cause chain is searched for an Exit;
            // any other exception is rethrown as it was.
            for (Throwable __t = e; __t != null; __t = __t.getCause())
                if (__t instanceof Exit) return ((Exit) __t).status;
            throw e;
        } finally {
            System.setSecurityManager(__old);
        }
        // Reached only when $_r returns without attempting an exit.
        throw new AssertionError("the app did not quit");
    }

    @Test
    public void switchesAreStoredAndReadBackOnTheNextStart() throws Exception {
        Screen __s = toSettings();
        __s.click("networkTipsState_switch").click("updateTipsState_switch").click("protectEyesTipsState_switch");
        // Each click stores 0 for its switch; a later click on the network switch stores 1 again,
        // so 0 is the off state.
        assertEquals(0, SettingSqlManager.getInstance().getAllSettingsState().networkTipsState);
        assertEquals(0, SettingSqlManager.getInstance().getAllSettingsState().updateTipsState);
        assertEquals(0, SettingSqlManager.getInstance().getAllSettingsState().protectEyesTipsState);

        // a new process reads the settings from settings.db; showing them (setOpened) writes nothing
        Field __f = AppRunningStateManager.class.getDeclaredField("_instance");
        __f.setAccessible(true);
        // Setting the static _instance to null drops the AppRunningStateManager singleton, as a
        // new process would, so reopening settings must read the state afresh.
        __f.set(null, null);
        __s.click("backBtn_titleViewWithBackBtn").click("设置");
        assertEquals(0, SettingSqlManager.getInstance().getAllSettingsState().networkTipsState);
        // One click bringing the flag back to 1 shows that the reopened switch was displayed off,
        // matching the stored 0, and that showing it stored nothing.
        __s.click("networkTipsState_switch");
        assertEquals(1, SettingSqlManager.getInstance().getAllSettingsState().networkTipsState);
    }

    @Test
    public void sleepTimeIsChosenStoredArmedAtEachStartAndTurnedOff() throws Exception {
        Screen __s = toSettings().click("sleepTimeBtn_settingView");
        WheelView __w = (WheelView) __s.find("numberPicker_sleepTimeSetting");
        // Scrolls by ten item heights, measured on the wheel's first item, which lands on index
        // 10; the saved choice then reads back as 30 minutes.
        __w.scrollTo(0, 10 * ((android.view.ViewGroup) __w.getChildAt(0)).getChildAt(0).getHeight());
        __s.click("保存");
        assertEquals("30分钟", text(__s, "sleepingTimeTxt_settingView"));
        assertEquals(30, SettingSqlManager.getInstance().getAllSettingsState().sleepingTime);
        // Saving also starts the countdown; 30 minutes is 1800 seconds, so more than 1790 left
        // means it began moments ago.
        assertTrue(SleepingTimeTipsManager.getInstance().getLeftTime() > 1790);

        // the next start counts the stored time anew
        __s = Screen.nextStart().click("个人中心").click("设置");
        assertEquals("30分钟", text(__s, "sleepingTimeTxt_settingView"));
        assertTrue(SleepingTimeTipsManager.getInstance().getLeftTime() > 1790);

        __s.click("sleepTimeBtn_settingView");
        // The picker reopens on the stored choice, index 10.
        assertEquals(10, ((WheelView) __s.find("numberPicker_sleepTimeSetting")).getSeletedIndex());
        __s.click("关闭定时");
        assertEquals("未设置", text(__s, "sleepingTimeTxt_settingView"));
        assertEquals(0, SettingSqlManager.getInstance().getAllSettingsState().sleepingTime);
        assertEquals(0, SleepingTimeTipsManager.getInstance().getLeftTime());
        // After turning it off, a new start arms nothing from the stored 0.
        Screen.nextStart();
        assertEquals(0, SleepingTimeTipsManager.getInstance().getLeftTime());
    }

    @Test
    public void sleepTimerWarnsFiveSecondsBeforeItsEndThenCancelsOrQuits() {
        // Saving without scrolling stores the wheel's initial choice, which is enough to arm the
        // timer.
        Screen __s = toSettings().click("sleepTimeBtn_settingView").click("保存");
        SleepingTimeTipsManager __m = SleepingTimeTipsManager.getInstance();
        // from here the test is the timer: it gives the manager the last seconds
        __m.stop();
        // Five seconds left is when the warning window must appear with its countdown text; the
        // next tick to 3 updates that text in place.
        __m.tickTock(5);
        assertTrue(__s.waitFor(() -> __s.top() instanceof GlobalSleepUserWindowTips && shows(__s, "应用将在5秒后退出..."), 5000));
        __m.tickTock(3);
        __s.settle(300);
        __s.find("应用将在3秒后退出...");
        // Cancelling from the warning turns the sleep time off everywhere: screen text, database
        // and manager.
        __s.click("取消睡眠设置");
        assertEquals("未设置", text(__s, "sleepingTimeTxt_settingView"));
        assertEquals(0, SettingSqlManager.getInstance().getAllSettingsState().sleepingTime);
        assertEquals(0, __m.getLeftTime());

        __s.click("sleepTimeBtn_settingView").click("保存");
        __m.stop();
        // A tick to zero quits the app; the trapped exit must carry status 0, and the top activity
        // is finishing by then.
        assertEquals(0, exitStatus(() -> {
            __m.tickTock(0);
            __s.settle(300);
        }));
        assertTrue(__s.top().isFinishing());
    }

    @Test
    public void protectEyesTipComesAfterItsIntervalWhileOnOnlyAndPausesWhileTheAppIsAway() throws Exception {
        Screen __s = startToMainView();
        ProtectEyesTipsManager __m = ProtectEyesTipsManager.getInstance();
        // The private _engine is the eye-protection countdown: present while the tip is on and the
        // app is in front.
        assertNotNull(field(__m, "_engine"));
        away(__s, true);
        // Leaving the app drops the engine, and returning builds it again.
        assertNull(field(__m, "_engine"));
        away(__s, false);
        assertNotNull(field(__m, "_engine"));
        // tickTock(0) makes the interval run out, which shows the rest reminder as a toast.
        __m.tickTock(0);
        __s.settle(300);
        assertEquals("温馨提示：您已使用超过20分钟，休息一会吧~", __s.latestToast());

        __s.click("个人中心").click("设置").click("protectEyesTipsState_switch");
        // Turning the switch off drops the engine at once, and a later return to the app does not
        // bring it back.
        assertNull(field(__m, "_engine"));
        away(__s, true);
        away(__s, false);
        assertNull(field(__m, "_engine"));
    }

    @Test
    public void updateCheckOffersTheNewerVersionAndFailsWithoutNetwork() {
        Screen __s = startToMainView();
        // The start shows the update prompt on its own; its update button sends an outside intent
        // to the server's update page.
        assertTrue(__s.waitFor(() -> shows(__s, "更新提示"), 5000));
        __s.click("去更新");
        assertEquals("http://127.0.0.1:" + Integer.getInteger("server.port", 18080) + "/page/update",
                __s.outside.get(0).getData().toString());

        __s.click("个人中心").click("设置").click("检查更新");
        assertTrue(__s.waitFor(() -> shows(__s, "去更新"), 5000));
        __s.click("去更新");
        // The manual check from settings adds a second outside intent.
        assertEquals(2, __s.outside.size());

        // Offline, the check ends in a failure toast, and its in-progress text must not stay on
        // screen.
        network(__s, false);
        __s.click("检查更新");
        assertEquals("检查更新失败，请稍后再试！", __s.latestToast());
        assertFalse(shows(__s, "检查更新中..."));
    }

    @Test
    public void theScreenTurnsWhileAnUpdateCheckShows() {
        // A sticky broadcast is kept and delivered to receivers registered later, so the activity
        // built next still gets a network state.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ActivityController<SettingActivity> __c = Robolectric.buildActivity(SettingActivity.class).setup();
        __c.get().findViewById(R.id.checkUpdateBtn_settingView).performClick();
        __c.get().getSupportFragmentManager().executePendingTransactions();
        // recreate rebuilds the activity as a rotation does; afterwards no fragment may be found
        // under the tag xxx.
        __c.recreate();
        assertNull(__c.get().getSupportFragmentManager().findFragmentByTag("xxx"));
    }

    @Test
    public void aboutUsOpensItsScreen() {
        Screen __s = toSettings().click("关于我们");
        assertTrue(__s.top() instanceof AboutUsActivity);
        // The about screen must show the version text 1.0.0.
        __s.find("1.0.0");
    }

    @Test
    public void networkTipsToastOnLosingAndRegainingTheNetworkWhileOn() {
        Screen __s = startToMainView();
        // While the network tip is on, losing the network and then gaining a mobile one each
        // produce a toast.
        network(__s, false);
        assertEquals("网络已断开", __s.latestToast());
        network(__s, true);
        assertEquals("切换到移动网络", __s.latestToast());

        __s.click("个人中心").click("设置").click("networkTipsState_switch");
        network(__s, false);
        network(__s, true);
        // With the tip switched off, neither change toasts, so the latest toast is still the one
        // shown before the switch.
        assertEquals("网络已断开", __s.latestToast());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsQuit() {
        Screen __s = startToMainView();
        // the first back closes the update tips that the start shows
        assertTrue(__s.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        // The second back gives the press-again toast; after 2.1 seconds its window has lapsed, so
        // the next back only restarts it and the activity keeps running.
        __s.back().back();
        assertEquals("再按一次退出程序", __s.latestToast());
        __s.settle(2100);
        __s.back();
        assertFalse(__s.top().isFinishing());
        // A back within two seconds of the previous one quits with status 0.
        assertEquals(0, exitStatus(__s::back));
        assertTrue(__s.top().isFinishing());
    }
}
