/*
 * Holds fixed configuration strings: two folder names, a default account password constant and an
 * application identifier.
 */
package com.a1248e.GoldEduVideoPlatform.constants;

public class AppConfig {
	public static final String CONFIG_FILE_FOLDER_NAME = "pmet";
	public static final String REAL_FILE_FOLDER_NAME = "soediv";
	public static final String AUTH_ACCOUNT_PW = "authrizationAcountDefaultPw";
	
	/**
	 * 应用的微信AppId
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
