/*
 * Server response for email binding that adds one address string, reached through get_address and
 * set_address.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

public class AuthorizationBindEmailSeseionData extends ServerReturnOrgData{

	public AuthorizationBindEmailSeseionData(int state) {
		super(state);
	}
	
	public String get_address() {
		return _add;
	}

	public void set_address(String _add) {
		this._add = _add;
	}

	protected String _add = "";
}
