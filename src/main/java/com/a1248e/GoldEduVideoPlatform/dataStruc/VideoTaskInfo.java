/*
 * Adds task progress data to the six video fields: total size, percent text and a modification
 * date. It can convert to VideoInfo or LocalVideoInfo, and both conversions copy only the six
 * shared fields, dropping the task fields.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc;

public class VideoTaskInfo {
	public int id = 0;
	public String name = "";
	public String iconUrl = "";
	public String resUrl = "";
	public String resRate = "";
	public String rateName = "";
	
	public String totalSize = "";
	public String percents = "";
	/**
	 * modDate alone defaults to null rather than empty, so readers must check for null before
	 * using it.
	 */
	public String modDate = null;
	/**
	 * Copies all nine fields, unlike the two conversion methods below.
	 */
	public VideoTaskInfo clone() {
		VideoTaskInfo __clone = new VideoTaskInfo();
		__clone.id = id;
		__clone.name = name;
		__clone.iconUrl = iconUrl;
		__clone.resUrl = resUrl;
		__clone.resRate = resRate;
		__clone.rateName = rateName;
		__clone.totalSize = totalSize;
		__clone.percents = percents;
		__clone.modDate = modDate;
		return __clone;
	}
	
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
	public LocalVideoInfo cloneToLocalVideoInfo(){
		LocalVideoInfo __clone = new LocalVideoInfo();
		__clone.id = id;
		__clone.name = name;
		__clone.iconUrl = iconUrl;
		__clone.resUrl = resUrl;
		__clone.resRate = resRate;
		__clone.rateName = rateName;
		return __clone;
	}
}
