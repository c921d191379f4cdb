/*
 * Server response that carries a single token string.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsRulls;

public class GetTokenSeseionData extends ServerReturnOrgData{
	/**
	 * The token starts as SesionsRulls.EMPTY_TOKEN, so callers can compare against that constant
	 * to tell that no token was set.
	 */
	protected String _token = SesionsRulls.EMPTY_TOKEN;
	public GetTokenSeseionData(int state) {
		super(state);
	}
	public String get_token() {
		return _token;
	}
	public void set_token(String _token) {
		this._token = _token;
	}

	
}
