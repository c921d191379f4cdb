/*
 * Server response for email registration that adds an address and extra tips, both starting empty.
 * The field is _add, but its accessors are named get_address and set_address.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

public class RegistByEmailSeseionData extends ServerReturnOrgData {

	public RegistByEmailSeseionData(int state) {
		super(state);
	}
	public String get_address() {
		return _add;
	}
	public void set_address(String _add) {
		this._add = _add;
	}
	protected String _add = "";
	
	public String get_otherTips() {
		return _otherTips;
	}
	public void set_otherTips(String _otherTips) {
		this._otherTips = _otherTips;
	}
	protected String _otherTips = "";
}
