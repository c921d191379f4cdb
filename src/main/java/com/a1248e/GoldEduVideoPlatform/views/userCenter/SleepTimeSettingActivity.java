/*
 * Lets the user pick a sleep time in whole minutes from a wheel, or clear it. initNumberPicker
 * reads the current value from the "sleepingTime" extra, fills the wheel with 20 to 50 and
 * preselects the current value. Submit and cancel both store the result in AppRunningStateManager,
 * adjust SleepingTimeTipsManager and post a SLEEPING_TIME_CHANGED SettingEvent, but only when the
 * value changes; both then close the screen.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.components.WheelView;
import com.a1248e.GoldEduVideoPlatform.events.SettingEvent;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.managers.SleepingTimeTipsManager;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SleepTimeSettingActivity extends BaseActivity {
    /**
     * MAX_NUMBER is exclusive and MIN_NUMBER inclusive, so the wheel offers 20 through 50, which
     * is 31 entries.
     */
    private final int MAX_NUMBER = 51;
    private final int MIN_NUMBER = 20;
    private ImageButton _back_btn;
    private WheelView _numberPicker;
    private int _currentSleepingTime;
    /**
     * Holds the minute values in the same order as the wheel's labels, so a wheel index maps
     * straight to a value.
     */
    private ArrayList<Integer> _settingOrgArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleep_time_setting);
        GlobalPublicMethordManager.getInstance().setRightIn(this);
        TextView titleTxt = (TextView) findViewById(R.id.titleTxt_titleViewWithBackBtn);
        titleTxt.setText(getString(R.string.sleepTime_inSetting));
        _back_btn = (ImageButton) findViewById(R.id.backBtn_titleViewWithBackBtn);
        _back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button submitBtn = (Button) findViewById(R.id.submitBtn_sleepTimeSetting);
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("先前设置：" + _currentSleepingTime);
                // The selected entry is compared with the value read at start. With 30 stored and
                // 30 selected nothing is saved or posted; choosing 35 saves 35, restarts
                // SleepingTimeTipsManager with it and posts the change.
                if (!_settingOrgArr.get(_numberPicker.getSeletedIndex()).equals(_currentSleepingTime)) {
                    _currentSleepingTime = _settingOrgArr.get(_numberPicker.getSeletedIndex());
                    AppRunningStateManager.getInstance().set_sleepingTime(_currentSleepingTime);
                    SleepingTimeTipsManager.getInstance().restart(_currentSleepingTime);
                    SettingEvent event = new SettingEvent(SettingEvent.SLEEPING_TIME_CHANGED);
                    event.set_sleepingTime(_currentSleepingTime);
                    EventBus.getDefault().post(event);
                    System.out.println("刷新睡眠时间:" + _currentSleepingTime);
                } else
                    System.out.println("不刷新睡眠时间设置");
                finish();
            }
        });
        Button cancelBtn = (Button) findViewById(R.id.cancelBtn_sleepTimeSetting);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the sleep time to 0, which SettingActivity shows as not set, and
                // stops SleepingTimeTipsManager. When it is already 0, nothing is stored or
                // posted.
                if (_currentSleepingTime != 0) {
                    _currentSleepingTime = 0;
                    AppRunningStateManager.getInstance().set_sleepingTime(_currentSleepingTime);
                    SleepingTimeTipsManager.getInstance().stop();
                    SettingEvent event = new SettingEvent(SettingEvent.SLEEPING_TIME_CHANGED);
                    event.set_sleepingTime(_currentSleepingTime);
                    EventBus.getDefault().post(event);
                }
                finish();
            }
        });
        initNumberPicker();
    }

    private void initNumberPicker() {
        // A missing extra gives 0, which is not in the list.
        _currentSleepingTime = getIntent().getIntExtra("sleepingTime", 0);
        System.out.println("得到设置时间：" + _currentSleepingTime);
        _settingOrgArr = new ArrayList<Integer>();
        ArrayList<String> numbers = new ArrayList<String>();
        for (int i = MIN_NUMBER; i < MAX_NUMBER; i++) {
            _settingOrgArr.add(i);
            numbers.add(i + " 分钟");
        }
        // indexOf returns -1 for any value outside 20 to 50, including 0. The wheel then falls
        // back to index 1, which holds 21.
        int offsetIndex = _settingOrgArr.indexOf(_currentSleepingTime);
        _numberPicker = (WheelView) findViewById(R.id.numberPicker_sleepTimeSetting);
        _numberPicker.setOffset(1);
        _numberPicker.setItems(numbers);
        _numberPicker.setSeletion(offsetIndex == -1 ? 1 : offsetIndex);
    }

    @Override
    public void finish() {
        super.finish();
        GlobalPublicMethordManager.getInstance().setRightOut(this);
    }

}
