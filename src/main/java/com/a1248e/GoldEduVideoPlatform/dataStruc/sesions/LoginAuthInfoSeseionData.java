/*
 * Extends the login response with a user id and with email and mobile binding status strings.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

public class LoginAuthInfoSeseionData extends LoginInfoSeseionData{

	public LoginAuthInfoSeseionData(int state) {
		super(state);
	}

	public String get_uid() {
		return _uid;
	}

	public void set_uid(String _uid) {
		this._uid = _uid;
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

	/**
	 * _uid has no initializer, so it is null until it is set, while both bind fields start empty.
	 */
	protected String _uid;
	protected String _emailBind = "";
	protected String _mobBind = "";
}
