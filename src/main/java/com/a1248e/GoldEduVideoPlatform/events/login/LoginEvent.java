/*
 * Event object for login outcomes and logout: a type code (success, several kinds of failure,
 * logout, server not reached) plus account name, password and optional tip text.
 */
package com.a1248e.GoldEduVideoPlatform.events.login;

public class LoginEvent {
	public static final int LOGIN_SUCESSED = 1;
	public static final int LOGIN_FAIL_AUTORIZATION = -1;
	public static final int LOGIN_FAIL_NORAML = 0;
	public static final int LOGIN_FAIL_UNKNOW = 2;
	public static final int LOGOUT = 3;
	public static final int LOGIN_FAIL_UNREGISTED = 5;
	public static final int SERVER_UNRECIVED = 4;
	public static final int LOGIN_FAIL_CUSTOM_TIPS = 6;
	//share
	private String _ac_name;
	private String _pw;
	/**
	 * Starts as an empty string rather than null, so readers get a non-null string unless null is
	 * set explicitly.
	 */
	private String _otherTips= "";
	private int _eventType;
	
	public LoginEvent(int $_type){
		_eventType = $_type;
	}
	public void set_ac(String $_name){
		_ac_name = $_name;
	}
	public String get_ac(){
		return  _ac_name;
	}
	public void set_pw(String $_name){
		_pw = $_name;
	}
	public String get_pw(){
		return  _pw;
	}
	
	public int get_eventType(){
		return _eventType; 
	}
	public String get_otherTips() {
		return _otherTips;
	}
	public void set_otherTips(String _otherTips) {
		this._otherTips = _otherTips;
	}
}
