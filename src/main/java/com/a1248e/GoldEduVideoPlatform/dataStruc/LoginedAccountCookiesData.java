/*
 * Holds the logged-in account's credentials, rating, profile fields, token and a list of favorite
 * ids.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc;

import java.util.ArrayList;

public class LoginedAccountCookiesData {
	public String un;
	public String pw;
	
	public String rate = "";
	public String rateName = "";
	public String imgUrl = "";
	
	public String birthday = "";
	public String nickName = "";
	public int sex = 1;
	
	public String token = "";
	/**
	 * 我的收藏
	 */
	public ArrayList<Integer> collections;
	
	@Override
	public LoginedAccountCookiesData clone() {
		LoginedAccountCookiesData __instance = new LoginedAccountCookiesData();
		__instance.un = un;
		__instance.pw = pw;
		__instance.birthday = birthday;
		__instance.nickName = nickName;
		__instance.sex = sex;
		__instance.token = token;
		__instance.rate = rate;
		__instance.rateName = rateName;
		__instance.imgUrl = imgUrl;
		// collections starts null. If it is set, the clone shares the same list, so adding or
		// removing ids through either object changes both.
		__instance.collections = collections;
		
		return __instance;
	}
}
