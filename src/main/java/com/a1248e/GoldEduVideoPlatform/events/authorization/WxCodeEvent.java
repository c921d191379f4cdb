/*
 * Event object carrying an app id and a received code, both fixed in the constructor together with
 * the type code; no setters exist.
 */
package com.a1248e.GoldEduVideoPlatform.events.authorization;

public class WxCodeEvent {
	public static final int GOT_CODE = 1;
	//share
	private String _appid;
	private int _eventType;
	private String _code;
	
	public WxCodeEvent(int $_type,String $_appid,String $_code){
		_eventType = $_type;
		_appid = $_appid;
		_code = $_code;
	}
	public int get_eventType(){
		return _eventType; 
	}
	public String get_appid(){
		return _appid; 
	}
	public String get_code(){
		return _code; 
	}
}
