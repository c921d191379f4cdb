/*
 * Server response carrying CollectionInfo entries in resData, which starts null.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

import com.a1248e.GoldEduVideoPlatform.dataStruc.CollectionInfo;

import java.util.ArrayList;

public class CollectionsSeseionData extends ServerReturnOrgData {

	public CollectionsSeseionData(int state) {
		super(state);
	}
	/**
	 * 元素是：CollectionInfo
	 */
	public ArrayList<CollectionInfo> resData;
	
}
