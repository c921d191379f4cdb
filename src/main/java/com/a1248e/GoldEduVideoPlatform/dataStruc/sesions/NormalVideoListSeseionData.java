/*
 * Server response with a VideoInfo list in resData, which is null until set, and a
 * dataNumsPerBatch count starting at zero.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;

import java.util.ArrayList;

public class NormalVideoListSeseionData extends ServerReturnOrgData{
	public int dataNumsPerBatch = 0;
	/**
	 * 元素是：VideoInfo
	 */
	public ArrayList<VideoInfo> resData;
	
	public NormalVideoListSeseionData(int state) {
		super(state);
	}
}
