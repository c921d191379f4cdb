/*
 * Event object reporting a change to the user info named by _un; it can also ask the view showing
 * that info to close.
 */
package com.a1248e.GoldEduVideoPlatform.events;

public class UserInfoEvent {
	/**用户信息改变*/
	public static final int USER_INFO_CHANGED = 1;
	/**用户信息改变,并要求关闭当前正在查看用户信息的视图*/
	public static final int USER_INFO_CHANGED_AND_CLOSE = 2;
	//share
	private String _un;
	private int _eventType;
	
	public UserInfoEvent(int $_type){
		_eventType = $_type;
	}
	public void set_un(String $_name){
		_un = $_name;
	}
	public String get_un(){
		return  _un;
	}
	
	public int get_eventType(){
		return _eventType; 
	}
	
}
