/*
 * Event object for a settings change; with SLEEPING_TIME_CHANGED it carries the new sleeping time,
 * which stays 0 unless it is set.
 */
package com.a1248e.GoldEduVideoPlatform.events;

public class SettingEvent {
	public static final int SLEEPING_TIME_CHANGED = 1;

	private int _sleepingTime;
	//share
	private int _eventType;
	
	public SettingEvent(int $_type){
		_eventType = $_type;
	}
	
	public void set_sleepingTime(int $_int){
		_sleepingTime = $_int;
	}
	public int  get_sleepingTime(){
		return  _sleepingTime;
	}
	
	public  int get_eventType(){
		return _eventType;  
	}
	
}
