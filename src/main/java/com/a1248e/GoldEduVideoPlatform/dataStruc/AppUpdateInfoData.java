/*
 * Holds app update details as strings, each defaulting to empty.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc;

public class AppUpdateInfoData {
	public String latestVersion = "";
	public String customTips = "";
	public String linkUrl = "";
}
