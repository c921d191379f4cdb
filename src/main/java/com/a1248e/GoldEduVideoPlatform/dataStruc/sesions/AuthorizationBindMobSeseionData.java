/*
 * Server response for mobile binding that adds rate and rate name strings and declares its own
 * result tips.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

public class AuthorizationBindMobSeseionData extends ServerReturnOrgData {
	public AuthorizationBindMobSeseionData(int state) {
		super(state);
	}
	
	public String get_resultTips() {
		return _resultTips;
	}

	public void set_resultTips(String _resultTips) {
		this._resultTips = _resultTips;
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

	/**
	 * This field hides the private one in ServerReturnOrgData, and the accessors above override
	 * the base ones. The base field therefore stays unused for this type, and tips start as "..."
	 * instead of null.
	 */
	protected String _resultTips = "...";
	protected String _rate = "";
	protected String _rateName = "";

	
	
}
