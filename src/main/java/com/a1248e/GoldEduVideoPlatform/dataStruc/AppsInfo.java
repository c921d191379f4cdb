/*
 * Describes one listed app by numeric id, name, icon and link.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc;

public class AppsInfo {
	public int id = 0;
	public String name = "";
	public String iconUrl = "";
	public String linkUrl = "";

}
