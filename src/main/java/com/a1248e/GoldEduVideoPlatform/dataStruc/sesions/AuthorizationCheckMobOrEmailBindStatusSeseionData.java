/*
 * Server response that reports email and mobile binding status as two strings, both starting empty
 * rather than null.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

public class AuthorizationCheckMobOrEmailBindStatusSeseionData extends ServerReturnOrgData{

	public AuthorizationCheckMobOrEmailBindStatusSeseionData(int state) {
		super(state);
	}

	public String get_emailBind() {
		return _emailBind;
	}

	public void set_emailBind(String _emailBind) {
		this._emailBind = _emailBind;
	}

	public String get_mobBind() {
		return _mobBind;
	}

	public void set_mobBind(String _mobBind) {
		this._mobBind = _mobBind;
	}

	protected String _emailBind = "";
	protected String _mobBind = "";
}
