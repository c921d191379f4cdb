/*
 * Collects fixed user-facing message strings that are shared across the app.
 */
package com.a1248e.GoldEduVideoPlatform.constants;

public class PublicTips {
	/**
	 * 当播放视频时，遇到访问权限不足时
	 */
	public static final String RATE_FAIL_WHEN_TRY_PLAY_VIDEO = "你没有权限观看这个视频!\n请联系示例平台官网客服，进行购买观看该视频的权限卡。";
}
