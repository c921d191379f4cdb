/*
 * Holds the same six fields as VideoInfo but is a separate class, not a subtype. It therefore
 * offers copying both to its own type and to VideoInfo.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc;

public class LocalVideoInfo {
	public int id = 0;
	public String name = "";
	public String iconUrl = "";
	public String resUrl = "";
	public String resRate = "";
	public String rateName = "";
	public LocalVideoInfo clone() {
		LocalVideoInfo __clone = new LocalVideoInfo();
		__clone.id = id;
		__clone.name = name;
		__clone.iconUrl = iconUrl;
		__clone.resUrl = resUrl;
		__clone.resRate = resRate;
		__clone.rateName = rateName;
		return __clone;
	}
	/**
	 * Copies field by field into a new VideoInfo. The string fields are shared references, since
	 * String values cannot change.
	 */
	public VideoInfo cloneToVideoInfo(){
		VideoInfo __clone = new VideoInfo ();
		__clone.id = id;
		__clone.name = name;
		__clone.iconUrl = iconUrl;
		__clone.resUrl = resUrl;
		__clone.resRate = resRate;
		__clone.rateName = rateName;
		return __clone;
	}
}
