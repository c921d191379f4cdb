/*
 * Server response holding category groups. groups stays null until it is assigned, so check it
 * before iterating.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

import java.util.ArrayList;

public class AppsCategorySeseionData extends ServerReturnOrgData {
	
	public AppsCategorySeseionData(int state) {
		super(state);
	}
	
	/**
	 * 元素是：AppCategoryGroupSeseionData
	 */
	public ArrayList<AppCategoryGroupSeseionData> groups = null;
	
}
