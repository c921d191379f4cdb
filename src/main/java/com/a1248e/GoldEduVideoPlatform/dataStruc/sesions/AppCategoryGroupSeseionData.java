/*
 * One category group, made of lists of item names and item ids plus a title.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

import java.util.ArrayList;

public class AppCategoryGroupSeseionData {
	public ArrayList<String> items;
	public ArrayList<String> itemsId;
	public String titleStr = "";
}
