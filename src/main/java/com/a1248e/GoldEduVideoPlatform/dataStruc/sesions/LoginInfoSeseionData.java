/*
 * Server response for login that holds a token, extra tips, rate, rate name, image URL and
 * nickname. Each field starts as an empty string and is reached through its get_ and set_ pair.
 * LoginAuthInfoSeseionData builds on this class with more fields.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

public class LoginInfoSeseionData extends ServerReturnOrgData{

	protected String _token = "";
	/**
	 * _otherTips is separate from the result tips inherited from ServerReturnOrgData, and the two
	 * are read through different getters.
	 */
	protected String _otherTips = "";
	protected String _rate = "";
	protected String _rateName = "";
	protected String _imgUrl = "";
	protected String _nickName = "";
	public LoginInfoSeseionData(int state) {
		super(state);
	}
	public String get_token() {
		return _token;
	}
	public void set_token(String _token) {
		this._token = _token;
	}
	public String get_otherTips() {
		return _otherTips;
	}
	public void set_otherTips(String _otherTips) {
		this._otherTips = _otherTips;
	}
	public String get_rate() {
		return _rate;
	}
	public void set_rate(String _rate) {
		this._rate = _rate;
	}
	public String get_rateName() {
		return _rateName;
	}
	public void set_rateName(String _rateName) {
		this._rateName = _rateName;
	}
	public String get_imgUrl() {
		return _imgUrl;
	}
	public void set_imgUrl(String _imgUrl) {
		this._imgUrl = _imgUrl;
	}
	public String get_nickName() {
		return _nickName;
	}
	public void set_nickName(String _nickName) {
		this._nickName = _nickName;
	}
	
	
	
}
