/*
 * Base for ordinary screens. Each instance is registered with ActivitysManager for its lifetime
 * and closes itself when the process started without MainActivity. It also tracks whether the app
 * as a whole is in the foreground: onResume marks the app active and, on the first resume after
 * leaving, resumes the eye-protection timer. onStop checks the process importance and, once the
 * app is no longer in front, marks it inactive and pauses that timer. The static helpers are
 * package-visible so BaseActivitySupport shares the same logic.
 */
package com.a1248e.GoldEduVideoPlatform.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.a1248e.GoldEduVideoPlatform.managers.ActivitysManager;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.ProtectEyesTipsManager;
import com.a1248e.GoldEduVideoPlatform.managers.QuitStateManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 所有普通界面的基类：登记到 ActivitysManager，维护前台状态，统计会话。
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before the finish check, so a screen that finishes itself is still removed in
        // onDestroy.
        ActivitysManager.getInstance().add(this);
        // 进程没有经过 MainActivity 启动（被系统恢复），关闭自己
        if (QuitStateManager.getInstance().is_lasttimeQuitStatus()) {
            // finish does not stop a subclass's onCreate, which keeps running after super returns.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onAppResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Checked in onStop because moving between the app's own screens leaves the process in the
        // foreground.
        if (!isAppOnForeground()) {
            onAppLeave();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivitysManager.getInstance().remove(this);
    }

    /**
     * 本应用进程是否在前台
     */
    public boolean isAppOnForeground() {
        return isAppOnForeground(this);
    }

    static boolean isAppOnForeground(Context $_c) {
        ActivityManager __am = (ActivityManager) $_c.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String __packageName = $_c.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> __processes = __am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that case counts as not in the foreground.
        if (__processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo __p : __processes) {
            // Only the process named after the package counts, and only at IMPORTANCE_FOREGROUND.
            if (__p.processName.equals(__packageName)
                    && __p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 回到前台：标记激活，继续护眼计时
     */
    static void onAppResume(Context $_c) {
        AppRunningStateManager __arsm = AppRunningStateManager.getInstance();
        // Only the first resume after leaving passes this check, so switching screens does not
        // resume the timer again.
        if (!__arsm.get_isActived()) {
            __arsm.set_isActived(true);
            // The timer resumes only when this setting reads exactly 1.
            if (__arsm.get_showProtectEyesTips() == 1) {
                ProtectEyesTipsManager.getInstance().resume();
            }
        }
        // Analytics resume on every screen, not only on the return to the foreground.
        MobclickAgent.onResume($_c);
    }

    /**
     * 整个应用离开前台：取消激活，暂停护眼计时
     */
    static void onAppLeave() {
        AppRunningStateManager.getInstance().set_isActived(false);
        ProtectEyesTipsManager.getInstance().pause();
    }
}
