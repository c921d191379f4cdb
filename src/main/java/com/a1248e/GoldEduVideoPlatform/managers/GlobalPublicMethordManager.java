/*
 * App-wide helpers built around the Context passed to init: toasts shown only while
 * AppRunningStateManager reports the app as active, handling of token failure and fresh
 * collections data for the logged-in account, the playback list, rate checks, restart and exit,
 * and activity transition animations. init must be called before any method that uses _c.
 * playVidoes stores the video list here for getPlayingVideos, because the Intent carries only the
 * title.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.MainActivity;
import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.components.GlobalSleepUserWindowTips;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.sql.managers.CollectionsSqlManager;
import com.a1248e.GoldEduVideoPlatform.views.videos.MediaPlayerMain;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GlobalPublicMethordManager {
	private static GlobalPublicMethordManager _instance = null;
	private static Boolean _constructorSwicher = false;
	/******************************** singleton pattern **************************************/

	private Context _c;

	public GlobalPublicMethordManager() {

		if (!_constructorSwicher) {
			throw new IllegalArgumentException(
					"GlobalPublicMethordManager is  singleton!!!");
		}

	}

	public static GlobalPublicMethordManager getInstance() {

		if (_instance == null) {
			_constructorSwicher = true;
			_instance = new GlobalPublicMethordManager();
			_constructorSwicher = false;
		}

		return _instance;

	}

	public void init(Context context) {
		_c = context;
	}

	public Context getGlobalContext() {
		return _c;
	}

	public void toastStartDownload(String tipsContent) {
		toast("开始下载  " + tipsContent, Toast.LENGTH_SHORT);
	}

	public void toastRetryDownload(String tipsContent) {
		toast("[ " + tipsContent + " ]已添加到下载队列中  ", Toast.LENGTH_SHORT);
	}

	/**
	 * The toast is dropped silently while the app is not active, so background code can call it at
	 * any time.
	 */
	public void toast(String tipsContent, int showTime) {
		if (AppRunningStateManager.getInstance().get_isActived() == true) {
			Toast.makeText(_c, tipsContent, showTime).show();
		}

	}

	public void toast(int tipsContentId, int showTime) {
		if (AppRunningStateManager.getInstance().get_isActived() == true) {
			Toast.makeText(_c, tipsContentId, showTime).show();
		}
	}

	/**
	 * The notice is always shown. Logout happens only if the logged-in account matches un, so a
	 * late reply for a user who has since switched or logged out does nothing more.
	 */
	public void boardcastTokenFail(String un) {

		GlobalPublicMethordManager.getInstance().toast(
				"您的账号曾在别处登录，请重新登录！",
				Toast.LENGTH_LONG);

		if (AppRunningStateManager.getInstance().get_isLogined() == true) {
			if (AppRunningStateManager.getInstance().get_currentLoginAccount().un
					.equals(un)) {
				LoginManager.getInstance().logout();
			}
		}
	}

	/**
	 * Uses the same user check as boardcastTokenFail: data for an account that is no longer logged
	 * in is only logged. On a match, the account's collections are replaced and the whole account
	 * is written through CollectionsSqlManager.
	 */
	public void gotLastestCollectionsData(String un, ArrayList<Integer> data) {

		if (AppRunningStateManager.getInstance().get_isLogined() == true) {

			if (AppRunningStateManager.getInstance().get_currentLoginAccount().un
					.equals(un)) {

				System.out
						.println("GlobalPublicMethordManager::获取到新的用户收藏夹数据");
				AppRunningStateManager.getInstance().get_currentLoginAccount().collections = data;
				CollectionsSqlManager.getInstance().freshAllCollectionsData(
						AppRunningStateManager.getInstance()
								.get_currentLoginAccount());

			} else {
				System.out
						.println("GlobalPublicMethordManager::用户已退出，忽略新的收藏夹数据！");
			}

		} else {
			System.out.println("GlobalPublicMethordManager::用户已退出，忽略新的收藏夹数据！");
		}

	}

	/********************* 视频播放界面 静止列表的缓存 ********************************** */
	private ArrayList<VideoInfo> _playingVideos;

	public void playVidoes(Context context, String titleName,
			ArrayList<VideoInfo> videos) {
		if (videos == null) {
			return;
		}

		if (videos.size() == 0) {
			return;
		}

		// Copies the list so later changes to the caller's list do not alter the stored one; the
		// VideoInfo objects themselves are shared.
		_playingVideos = new ArrayList<VideoInfo>();
		for (VideoInfo videoInfo : videos) {
			_playingVideos.add(videoInfo);
		}
		if (videos.size() > 1) {
			HistoryManager.getInstance().addMultipleHistory(videos);
		} else {
			HistoryManager.getInstance().addOneHistory(videos.get(0));
		}

		Intent intent = new Intent(context, MediaPlayerMain.class);
		intent.putExtra("titleName", titleName);
		context.startActivity(intent);
	}

	public void addPlayVidoesHistory(ArrayList<VideoInfo> videos) {

		if (videos == null) {
			return;
		}

		if (videos.size() == 0) {
			return;
		}

		if (videos.size() > 1) {
			HistoryManager.getInstance().addMultipleHistory(videos);
		} else {
			HistoryManager.getInstance().addOneHistory(videos.get(0));
		}
	}

	public ArrayList<VideoInfo> getPlayingVideos() {
		return _playingVideos;
	}

	/**
	 * Returns whether the current account may watch content with these comma-separated rates.
	 * Null, blank or comma-only input means no restriction and returns true. Otherwise a
	 * logged-out user gets false, and a logged-in user needs at least one rate in common. Example:
	 * "2,5" against account rate "1,5" shares "5", so the result is true.
	 */
	public boolean checkRate(String rates) {

		if (rates == null) {
			return true;
		}

		rates = rates.trim();

		if (rates.length() == 0) {
			return true;
		}

		ArrayList<String> beCheckRateList = translateOrgRates(rates);

		if (beCheckRateList.size() == 0) {
			return true;
		}

		if (AppRunningStateManager.getInstance().get_isLogined() == false) {
			return false;
		}

		ArrayList<String> userRateList = translateOrgRates(AppRunningStateManager
				.getInstance().get_currentLoginAccount().rate);
		boolean result = false;
		// The labeled break leaves both loops at the first match.
		traversalLoop: for (String userRate : userRateList) {
			for (String beCheckRate : beCheckRateList) {
				if (userRate.equals(beCheckRate)) {
					result = true;
					break traversalLoop;
				}
			}
		}
		return result;

	}

	/**
	 * Splits on commas and drops empty pieces, but the pieces are not trimmed: "1, 5" yields "1"
	 * and " 5", and " 5" does not equal "5".
	 */
	private ArrayList<String> translateOrgRates(String rates) {
		rates = rates.trim();
		String[] rateArray = rates.split(",");
		ArrayList<String> rateList = new ArrayList<String>();
		for (String str : rateArray) {
			if (!TextUtils.isEmpty(str)) {
				rateList.add(str);
			}

		}
		return rateList;
	}

	public void showSleepTimeoverUserWindowTips() {

		// _c is the context given to init, which need not be an Activity; starting an activity
		// from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		Intent intent = new Intent(_c, GlobalSleepUserWindowTips.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_c.startActivity(intent);

	}

	public void restartApp() {

		Intent restartIntent = new Intent(_c, MainActivity.class);
		restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_c.startActivity(restartIntent);
	}

	public void quitAndShutdown() {
		quit();
	}

	/**
	 * The sleep tips timer is stopped, activities are closed and analytics is told the process is
	 * ending, all before System.exit(0) ends the VM.
	 */
	public void quit() {
		SleepingTimeTipsManager.getInstance().stop();
		ActivitysManager.getInstance().closeAllActivitys();
		MobclickAgent.onKillProcess(_c);
		System.exit(0);

	}

	/**
	 * Does the same cleanup as quit, but ends by killing its own process by pid instead of calling
	 * System.exit.
	 */
	public void quitStrong() {
		SleepingTimeTipsManager.getInstance().stop();
		ActivitysManager.getInstance().closeAllActivitys();
		MobclickAgent.onKillProcess(_c);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Call right after startActivity or finish, since overridePendingTransition applies to the
	 * transition just requested.
	 */
	public void setRightIn(Activity activity) {
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.no_anim);
	}

	public void setRightOut(Activity activity) {
		activity.overridePendingTransition(R.anim.no_anim, R.anim.push_right_out);
	}

	
	public void setBottomIn(Activity activity) {
		activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.no_anim);
	}

	public void setBottomOut(Activity activity) {
		activity.overridePendingTransition(R.anim.no_anim, R.anim.push_bottom_out);
	}
	
	
	public void setNoAnimation(Activity activity) {
		activity.overridePendingTransition(R.anim.no_anim2, R.anim.no_anim2);
	}

	public void setNoAnimation(FragmentActivity activity) {
		activity.overridePendingTransition(R.anim.no_anim2, R.anim.no_anim2);
	}

}
