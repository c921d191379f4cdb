/*
 * Settings screen that shows and edits preferences stored in AppRunningStateManager: three on/off
 * tips switches, the sleep time, an update check and an about page. onCreate wires every control,
 * then freshSettingState copies the stored values into the switches and the sleep time text, and
 * only then registers with EventBus. Two event handlers keep the screen current: a SettingEvent
 * from SleepTimeSettingActivity updates the shown sleep time, and an AppUpdateEvent closes the
 * update-check dialog and shows the result in a toast. onDestroy unregisters and drops the dialog.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.components.LoadingDialog;
import com.a1248e.GoldEduVideoPlatform.components.SwitchView;
import com.a1248e.GoldEduVideoPlatform.events.AppUpdateEvent;
import com.a1248e.GoldEduVideoPlatform.events.SettingEvent;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.managers.ProtectEyesTipsManager;
import com.a1248e.GoldEduVideoPlatform.managers.UpdateManager;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivitySupport;

import de.greenrobot.event.EventBus;

public class SettingActivity extends BaseActivitySupport {
    private ImageButton _back_btn;
    private Button _sleepTimeSetting_btn;
    private Button _checkUpdate_btn;
    private SwitchView _networkTips_sw;
    private SwitchView _updateTips_sw;
    private SwitchView _protectEyesTips_sw;
    private TextView _sleepTime_txt;
    private Button _aboutUs_btn;
    /**
     * Non-null only during an update check started from this screen; the AppUpdateEvent handler
     * treats it as the sign that the check was started here.
     */
    private LoadingDialog _loadingView;

    /**
     * Sleep time in minutes, where 0 means none is set. It is passed to SleepTimeSettingActivity
     * as the "sleepingTime" extra and updated from SettingEvent.
     */
    private int _currentSleepTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_view);
        GlobalPublicMethordManager.getInstance().setRightIn(this);

        TextView titleTxt = (TextView) findViewById(R.id.titleTxt_titleViewWithBackBtn);
        titleTxt.setText(getString(R.string.setting_module_name));
        _back_btn = (ImageButton) findViewById(R.id.backBtn_titleViewWithBackBtn);
        _back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });
        _sleepTimeSetting_btn = (Button) findViewById(R.id.sleepTimeBtn_settingView);
        _sleepTimeSetting_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, SleepTimeSettingActivity.class);
                // The extra key must match the one read in
                // SleepTimeSettingActivity.initNumberPicker, which preselects this value when it
                // falls inside its range.
                intent.putExtra("sleepingTime", _currentSleepTime);
                startActivity(intent);
            }
        });

        _checkUpdate_btn = (Button) findViewById(R.id.checkUpdateBtn_settingView);
        _checkUpdate_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is shown before the check starts. Only an AppUpdateEvent,
                // onSaveInstanceState or onDestroy closes it.
                addLoadingView();
                UpdateManager.getInstance().startCheckUpdate(UpdateManager.USER_CHECK);
            }
        });

        _aboutUs_btn = (Button) findViewById(R.id.aboutusBtn_settingView);
        _aboutUs_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        _networkTips_sw = (SwitchView) findViewById(R.id.networkTipsState_switch);
        _networkTips_sw.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            // Each switch stores 1 for on and 0 for off, then sets its own opened state so the
            // view matches the stored flag.
            @Override
            public void toggleToOn(View view) {
                AppRunningStateManager.getInstance().set_showNetworkTips(1);
                _networkTips_sw.setOpened(true);
            }

            @Override
            public void toggleToOff(View view) {
                AppRunningStateManager.getInstance().set_showNetworkTips(0);
                _networkTips_sw.setOpened(false);
            }
        });
        _updateTips_sw = (SwitchView) findViewById(R.id.updateTipsState_switch);
        _updateTips_sw.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn(View view) {
                AppRunningStateManager.getInstance().set_showUpdateTips(1);
                _updateTips_sw.setOpened(true);
            }

            @Override
            public void toggleToOff(View view) {
                AppRunningStateManager.getInstance().set_showUpdateTips(0);
                _updateTips_sw.setOpened(false);
            }
        });
        _protectEyesTips_sw = (SwitchView) findViewById(R.id.protectEyesTipsState_switch);
        _protectEyesTips_sw.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn(View view) {
                // Besides storing the flag, turning eye-protection tips on restarts
                // ProtectEyesTipsManager and turning them off stops it, so the change takes effect
                // at once.
                AppRunningStateManager.getInstance().set_showProtectEyesTips(1);
                ProtectEyesTipsManager.getInstance().restart();
                _protectEyesTips_sw.setOpened(true);
            }

            @Override
            public void toggleToOff(View view) {
                AppRunningStateManager.getInstance().set_showProtectEyesTips(0);
                ProtectEyesTipsManager.getInstance().stop();
                _protectEyesTips_sw.setOpened(false);
            }
        });
        _sleepTime_txt = (TextView) findViewById(R.id.sleepingTimeTxt_settingView);
        // The stored values are read after all listeners are set, and registration comes last, so
        // no event is handled before the switches and text are filled in.
        freshSettingState();
        EventBus.getDefault().register(this);
    }

    private void freshSettingState() {
        // Only a stored value of exactly 1 shows a switch as on; any other value shows it off.
        if (AppRunningStateManager.getInstance().get_showNetworkTips() == 1)
            _networkTips_sw.setOpened(true);
        else
            _networkTips_sw.setOpened(false);
        if (AppRunningStateManager.getInstance().get_showUpdateTips() == 1)
            _updateTips_sw.setOpened(true);
        else
            _updateTips_sw.setOpened(false);
        if (AppRunningStateManager.getInstance().get_showProtectEyesTips() == 1)
            _protectEyesTips_sw.setOpened(true);
        else
            _protectEyesTips_sw.setOpened(false);
        _currentSleepTime = AppRunningStateManager.getInstance().get_sleepingTime();
        freshSleepTimeShow();
    }

    private void freshSleepTimeShow() {
        // 0 shows the not-set text; any other value is shown as that number with the minutes
        // label, so 30 becomes "30分钟".
        if (_currentSleepTime == 0)
            _sleepTime_txt.setText("未设置");
        else
            _sleepTime_txt.setText(_currentSleepTime + "分钟");
    }

    private void addLoadingView() {
        if (_loadingView == null) {
            _loadingView = new LoadingDialog();
            _loadingView.setMsg("检查更新中...");
            _loadingView.setCancelable(false);
            _loadingView.show(getSupportFragmentManager(), "xxx");
        }
    }

    private void removeLoadingView() {
        if (_loadingView != null) {
            // dismissAllowingStateLoss does not throw after the state has been saved, so this can
            // still run from onDestroy after onSaveInstanceState.
            _loadingView.dismissAllowingStateLoss();
            _loadingView = null;
        }
    }

    public void onEventMainThread(SettingEvent event) {
        switch (event.get_eventType()) {
            case SettingEvent.SLEEPING_TIME_CHANGED:
                // The text is redrawn only when the value really changed; other SettingEvent types
                // fall through this switch untouched.
                if (_currentSleepTime != event.get_sleepingTime()) {
                    _currentSleepTime = event.get_sleepingTime();
                    freshSleepTimeShow();
                }
                break;
        }
    }

    public void onEventMainThread(AppUpdateEvent event) {
        // Update events that arrive with no dialog open, such as those from a check started
        // elsewhere, are ignored. For a check started here the dialog is always removed; only
        // failure and same-or-older version get a toast, and any other event type just closes the
        // dialog.
        if (_loadingView != null) {
            removeLoadingView();
            switch (event.get_eventType()) {
                case AppUpdateEvent.CHECK_FAIL:
                    GlobalPublicMethordManager.getInstance().toast("检查更新失败，请稍后再试！", Toast.LENGTH_SHORT);
                    break;
                case AppUpdateEvent.GOT_SAME_OR_OLDER_VERSION:
                    GlobalPublicMethordManager.getInstance().toast("已是最新版.", Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The dialog is dismissed before state is saved: a dismiss after it would throw, and a
        // restored dialog would have no check left to close it.
        removeLoadingView();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        super.finish();
        GlobalPublicMethordManager.getInstance().setRightOut(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering only when registered avoids an error if this instance was never
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        removeLoadingView();
        super.onDestroy();
    }

}
