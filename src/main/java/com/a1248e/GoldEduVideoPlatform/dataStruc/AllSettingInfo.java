/*
 * Plain holder of four integer settings, each defaulting to zero.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc;

public class AllSettingInfo {
	public int networkTipsState = 0;
	public int updateTipsState = 0;
	public int protectEyesTipsState = 0;
	public int sleepingTime = 0;
}
