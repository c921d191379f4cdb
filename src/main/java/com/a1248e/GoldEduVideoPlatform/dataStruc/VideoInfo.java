/*
 * Describes one video by id, name, icon URL, resource URL and two rate strings.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc;

public class VideoInfo {
	public int id = 0;
	public String name = "";
	public String iconUrl = "";
	public String resUrl = "";
	public String resRate = "";
	public String rateName = "";
	
	/**
	 * Returns a new VideoInfo with all six fields copied, and subclasses override it so the copy
	 * keeps their own type.
	 */
	public VideoInfo clone() {
		VideoInfo __clone = new VideoInfo();
		__clone.id = id;
		__clone.name = name;
		__clone.iconUrl = iconUrl;
		__clone.resUrl = resUrl;
		__clone.resRate = resRate;
		__clone.rateName = rateName;
		return __clone;
	}
}
