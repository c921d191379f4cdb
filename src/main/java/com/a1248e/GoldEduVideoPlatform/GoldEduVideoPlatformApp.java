/*
 * Runs once per process when the application starts. It first marks the launch as not having
 * passed through MainActivity. It then initializes the resource, storage and SQL singletons, then
 * the session engine, login and remote collections, and then the download and history managers,
 * which take no context. Last, it restores the login state, starts network watching and the two
 * tip timers, registers the WeChat API handle, and configures MobclickAgent analytics. The init
 * calls run in exactly this sequence, so moving a call earlier changes which managers are ready
 * when it runs.
 */
package com.a1248e.GoldEduVideoPlatform;

import android.app.Application;
import android.os.Handler;

import com.a1248e.GoldEduVideoPlatform.constants.AppConfig;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.CollectionsRemoteManager;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadedManager;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadingManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.managers.HistoryManager;
import com.a1248e.GoldEduVideoPlatform.managers.LoginManager;
import com.a1248e.GoldEduVideoPlatform.managers.NetworkStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.ProtectEyesTipsManager;
import com.a1248e.GoldEduVideoPlatform.managers.QuitStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.ResourcesManager;
import com.a1248e.GoldEduVideoPlatform.managers.SimpleDataSaver;
import com.a1248e.GoldEduVideoPlatform.managers.SleepingTimeTipsManager;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.sql.managers.CollectionsSqlManager;
import com.a1248e.GoldEduVideoPlatform.sql.managers.DownloadedSqlManager;
import com.a1248e.GoldEduVideoPlatform.sql.managers.DownloadingSqlManager;
import com.a1248e.GoldEduVideoPlatform.sql.managers.HistorySqlManager;
import com.a1248e.GoldEduVideoPlatform.sql.managers.SettingSqlManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用入口：按依赖顺序初始化各管理器（每个进程一次）。
 */
public class GoldEduVideoPlatformApp extends Application {
    /**
     * Created in onCreate and returned by get_wxApi; it is null until onCreate reaches its
     * registration step.
     */
    private IWXAPI _wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // 没有经过 MainActivity 的进程（系统恢复的界面）标记为 true，由 MainActivity 复位。
        QuitStateManager.getInstance().set_lasttimeQuitStatus(true);

        ResourcesManager.getInstance().init(this);
        GlobalPublicMethordManager.getInstance().init(this);
        SimpleDataSaver.getInstance().init(this);
        SettingSqlManager.getInstance().init(this);
        CollectionsSqlManager.getInstance().init(this);
        DownloadedSqlManager.getInstance().init(this);
        DownloadingSqlManager.getInstance().init(this);
        HistorySqlManager.getInstance().init(this);

        // The session engine comes before login and remote collections. The list adapters also
        // fetch its request queue for image loading.
        SesionsEngine.getInstance().init(this);
        LoginManager.getInstance().init(this);
        CollectionsRemoteManager.getInstance().init(this);

        // These three calls take no context and run only after every SQL manager above has been
        // initialized.
        DownloadedManager.getInstance().init();
        DownloadingManager.getInstance().init();
        HistoryManager.getInstance().init();

        // Runs after LoginManager.init and after the local data managers are ready.
        LoginManager.getInstance().initLoginState();
        NetworkStateManager.getInstance().init(this);

        // onCreate runs on the main thread, so this Handler posts to the main looper. Both tip
        // managers share it.
        Handler __hd = new Handler();
        SleepingTimeTipsManager.getInstance().init(this, __hd);
        // 已保存的睡眠时间在每次启动时重新计时
        int __sleepingTime = AppRunningStateManager.getInstance().get_sleepingTime();
        // A stored value of zero or less means no sleep timer; for example, a stored 30 restarts
        // the countdown with 30.
        if (__sleepingTime > 0) {
            SleepingTimeTipsManager.getInstance().restart(__sleepingTime);
        }
        ProtectEyesTipsManager.getInstance().init(this, __hd);

        // Created with signature checking off and registered under the same app id before any
        // screen can call get_wxApi.
        _wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, false);
        _wxApi.registerApp(AppConfig.WX_APP_ID);

        // Automatic activity duration tracking is off. The base activities report each screen
        // themselves through MobclickAgent.onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
    }

    public IWXAPI get_wxApi() {
        return _wxApi;
    }
}
