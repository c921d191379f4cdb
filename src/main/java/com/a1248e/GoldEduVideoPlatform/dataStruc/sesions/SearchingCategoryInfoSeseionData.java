/*
 * Server response listing SearchingCategoryInfo entries in categotys, which stays null until the
 * response is filled.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

import com.a1248e.GoldEduVideoPlatform.dataStruc.SearchingCategoryInfo;

import java.util.ArrayList;

public class SearchingCategoryInfoSeseionData extends ServerReturnOrgData {

	public SearchingCategoryInfoSeseionData(int state) {
		super(state);
	}
	/**
	 * 元素是：SearchingCategoryInfo
	 */
	public ArrayList<SearchingCategoryInfo> categotys;
	
}
