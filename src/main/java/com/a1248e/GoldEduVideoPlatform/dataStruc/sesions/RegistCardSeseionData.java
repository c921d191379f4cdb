/*
 * Server response for card registration that holds the resulting rate, rate name and extra tips,
 * each empty until set. These sit beside the inherited state and result tips.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

public class RegistCardSeseionData extends ServerReturnOrgData{
	protected String _rate = "";
	protected String _rateName = "";
	protected String _otherTips = "";
	
	public RegistCardSeseionData(int state) {
		super(state);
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
	public String get_otherTips() {
		return _otherTips;
	}
	public void set_otherTips(String _otherTips) {
		this._otherTips = _otherTips;
	}
}
