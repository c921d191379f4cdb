/*
 * Holds an id, name and icon URL, with a clone that copies all three.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc;

public class ZTInfo {
	public int id = 0;
	public String name = "";
	public String iconUrl = "";
	
	public ZTInfo clone() {
		ZTInfo __clone = new ZTInfo();
		__clone.id = id;
		__clone.name = name;
		__clone.iconUrl = iconUrl;
		return __clone;
	}
}
