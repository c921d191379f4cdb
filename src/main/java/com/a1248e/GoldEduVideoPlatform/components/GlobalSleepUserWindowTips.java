/*
 * Hosts a non-cancelable UserDialog that counts down before the app exits on its sleep timer. If
 * the timer's remaining time is five seconds or less at creation, the activity registers with
 * SleepingTimeTipsManager, and each tick is pushed to the UI thread to rewrite the dialog text.
 * Confirming clears the sleeping time, broadcasts the change on EventBus and stops the manager.
 * Either button finishes the activity, which unregisters the tick.
 */
package com.a1248e.GoldEduVideoPlatform.components;

import android.os.Bundle;

import com.a1248e.GoldEduVideoPlatform.events.SettingEvent;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.managers.SleepingTimeTipsManager;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivitySupport;

import de.greenrobot.event.EventBus;

public class GlobalSleepUserWindowTips extends BaseActivitySupport implements UserDialog.ISleepingTipsCallBack{
	private UserDialog _dialog;
	/**
	 * One Runnable is reused for every tick, so if ticks arrive faster than the UI thread runs it,
	 * the text shows the most recent time set.
	 */
	private TickTockInUi _tickTockInUi = new TickTockInUi();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		GlobalPublicMethordManager.getInstance().setNoAnimation(this);
		_dialog = new UserDialog();
		_dialog.setCancelable(false);
		// The text starts at five seconds whatever the remaining time is, and later ticks replace
		// it.
		_dialog.setMsg("应用将在" + 5 + "秒后退出...");
		getSupportFragmentManager().beginTransaction().add(_dialog, "").commit();
		//剩余时间进入倒计时范围后开始每秒刷新提示
		if (SleepingTimeTipsManager.getInstance().getLeftTime() <= 5){
			SleepingTimeTipsManager.getInstance().registerTickTock(_tickTock);
		}
	} 
	
	@Override
	public void finish() {
		SleepingTimeTipsManager.getInstance().unregisterTickTock();
		super.finish();
		GlobalPublicMethordManager.getInstance().setNoAnimation(this);
	}
	

	@Override
	public void onPositive() {
		AppRunningStateManager.getInstance().set_sleepingTime(0);
		SettingEvent __event = new SettingEvent(SettingEvent.SLEEPING_TIME_CHANGED);
		__event.set_sleepingTime(0);
		EventBus.getDefault().post(__event);
		SleepingTimeTipsManager.getInstance().stop();
		finish();
	}
	@Override
	public void onNegative() {
		finish();
	}
	
	private SleepingTimeTipsManager.ISleepingManagerTickTock _tickTock = new SleepingTimeTipsManager.ISleepingManagerTickTock(){
		@Override
		public void tickTock(int leftTime) {
			if (_dialog != null){
				_tickTockInUi.set_time(leftTime);
				runOnUiThread(_tickTockInUi);
			}
		}
	};
	
	private class TickTockInUi implements Runnable {
		private int _time;
		
		@Override
		public void run() {
			if (_dialog != null){
				_dialog.setMsg("应用将在" + _time + "秒后退出...");
			}
		}
		
		public void set_time(int time) {
			_time = time;
		}
	}
}
