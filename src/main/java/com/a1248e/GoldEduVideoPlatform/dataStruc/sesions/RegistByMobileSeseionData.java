/*
 * Server response for mobile registration that adds only an extra tips string, which is empty by
 * default.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

public class RegistByMobileSeseionData extends ServerReturnOrgData {
	public RegistByMobileSeseionData(int state) {
		super(state);
	}
	public String get_otherTips() {
		return _otherTips;
	}
	public void set_otherTips(String _otherTips) {
		this._otherTips = _otherTips;
	}
	protected String _otherTips = "";
	
}
