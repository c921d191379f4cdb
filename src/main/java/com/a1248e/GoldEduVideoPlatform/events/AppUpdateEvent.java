/*
 * Event object carrying the outcome of a latest-version check as one of the three type constants;
 * updateInfo stays null unless it is set after construction.
 */
package com.a1248e.GoldEduVideoPlatform.events;

import com.a1248e.GoldEduVideoPlatform.dataStruc.AppUpdateInfoData;

public class AppUpdateEvent {
	/**最新版本检查失败*/
	public static final int CHECK_FAIL = 0;
	/**获得最新版本*/
	public static final int GOT_NEW_VERSION = 1;
	/**获得和当前相同的版本*/
	public static final int GOT_SAME_OR_OLDER_VERSION = 2;
	//share
	private int _eventType;
	
	public AppUpdateInfoData updateInfo;
	
	public AppUpdateEvent(int type){
		_eventType = type;
	}
	public int get_eventType(){
		return _eventType; 
	}
}
