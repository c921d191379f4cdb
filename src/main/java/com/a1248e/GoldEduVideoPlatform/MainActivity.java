/*
 * Launcher entry. It clears the restored-process flag, starts ProtectionService, and opens the
 * introduction screen on the first run or the main view afterwards. It then finishes itself so it
 * does not stay in the back stack.
 */
package com.a1248e.GoldEduVideoPlatform;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.a1248e.GoldEduVideoPlatform.managers.QuitStateManager;
import com.a1248e.GoldEduVideoPlatform.service.persistent.ProtectionService;
import com.a1248e.GoldEduVideoPlatform.views.IntroductionActivity;
import com.a1248e.GoldEduVideoPlatform.views.MainView;

/**
 * 启动入口：第一次运行打开欢迎引导页面，之后直接打开主界面。
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once this flag is cleared, BaseActivity screens opened later in the same process stay
        // open instead of finishing themselves.
        QuitStateManager.getInstance().set_lasttimeQuitStatus(false);
        QuitStateManager.getInstance().setFlag(this);
        startService(new Intent(this, ProtectionService.class));

        SharedPreferences __sp = getSharedPreferences("launch", MODE_PRIVATE);
        boolean __firstRun = __sp.getBoolean("firstRun", true);
        if (__firstRun) {
            // commit writes synchronously, so the flag is stored before the next screen starts. If
            // the write fails, the introduction shows again on the next launch.
            __sp.edit().putBoolean("firstRun", false).commit();
        }
        startActivity(new Intent(this, __firstRun ? IntroductionActivity.class : MainView.class));
        finish();
    }
}
