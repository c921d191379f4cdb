/*
 * Base for server responses, holding a state fixed at construction and optional result tips.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

/**
 * 服务器返回数据的基类
 */
public class ServerReturnOrgData {
	public ServerReturnOrgData(int state){
		_state = state;
	}
	/**
	 * Has no setter, so the state cannot change after construction.
	 */
	private int _state;
	/**
	 * Starts null until set_resultTips is called.
	 */
	private String _resultTips;
	public String get_resultTips() {
		return _resultTips;
	}
	public void set_resultTips(String _resultTips) {
		this._resultTips = _resultTips;
	}
	public int get_state() {
		return _state;
	}
	
}
