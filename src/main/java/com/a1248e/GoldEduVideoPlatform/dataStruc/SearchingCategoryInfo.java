/*
 * Pairs a search category's numeric id with its display name.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc;

public class SearchingCategoryInfo {
	public int id = 0;
	public String name = "";
	
}
