/*
 * Server response with a list of AppsInfo and a dataNumsPerBatch count, which defaults to zero.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

import com.a1248e.GoldEduVideoPlatform.dataStruc.AppsInfo;

import java.util.ArrayList;

public class AppsSeseionData extends ServerReturnOrgData {

	public AppsSeseionData(int state) {
		super(state);
	}
	/**
	 * 元素是：AppsInfo
	 */
	public ArrayList<AppsInfo> appsData;
	public int dataNumsPerBatch = 0;
	
}
