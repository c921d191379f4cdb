/*
 * Server response for a version check, carrying a version string, custom tips and a link URL.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

public class CheckVersionSeseionData extends ServerReturnOrgData {

	public CheckVersionSeseionData(int state) {
		super(state);
	}

	public String get_version() {
		return _version;
	}

	public void set_version(String version) {
		this._version = version;
	}

	public String get_customTips() {
		return _customTips;
	}

	public void set_customTips(String _customTips) {
		this._customTips = _customTips;
	}

	public String get_linkUrl() {
		return _linkUrl;
	}

	public void set_linkUrl(String _linkUrl) {
		this._linkUrl = _linkUrl;
	}

	/**
	 * _version defaults to "0.0.0" rather than empty, so a response that never sets it still
	 * reports a value in version form.
	 */
	protected String _version = "0.0.0";
	protected String _customTips = "";
	protected String _linkUrl = "";
	
	
}
