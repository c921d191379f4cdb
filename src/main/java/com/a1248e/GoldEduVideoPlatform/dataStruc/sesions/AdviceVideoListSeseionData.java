/*
 * Server response carrying a VideoInfo list in resData, which stays null until it is filled in.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;

import java.util.ArrayList;

public class AdviceVideoListSeseionData extends ServerReturnOrgData{
	/**
	 * 元素是：VideoInfo
	 */
	public ArrayList<VideoInfo> resData;

	public AdviceVideoListSeseionData(int state) {
		super(state);
	}
}
