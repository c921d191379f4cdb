/*
 * FragmentActivity counterpart of BaseActivity. It has the same registration, restored-process
 * check, analytics and foreground handling, all through BaseActivity's package-level static
 * helpers.
 */
package com.a1248e.GoldEduVideoPlatform.model;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.a1248e.GoldEduVideoPlatform.managers.ActivitysManager;
import com.a1248e.GoldEduVideoPlatform.managers.QuitStateManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 使用 Fragment 的界面的基类，行为同 BaseActivity。
 */
public class BaseActivitySupport extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitysManager.getInstance().add(this);
        // The same flag MainActivity clears; true means this process started without passing
        // through it.
        if (QuitStateManager.getInstance().is_lasttimeQuitStatus()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity.onAppResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Foreground detection and leave handling are shared with BaseActivity, so both kinds of
        // screen update the same active state.
        if (!isAppOnForeground()) {
            BaseActivity.onAppLeave();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivitysManager.getInstance().remove(this);
    }

    public boolean isAppOnForeground() {
        return BaseActivity.isAppOnForeground(this);
    }
}
