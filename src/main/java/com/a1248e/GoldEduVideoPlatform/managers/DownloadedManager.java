/*
 * Keeps the in-memory list of finished downloads in step with DownloadedSqlManager and the files
 * on disk, and posts a DownloadedEvent after each change. init loads the stored rows and reverses
 * them so the newest entry comes first, which matches addOne inserting at index 0. init must run
 * before any other method, because each of them reads _videos. Reads and writes take the
 * LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK monitor that DownloadingManager also uses.
 * getVideos returns clone() copies rather than the stored objects.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import android.content.Context;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.constants.AppConfig;
import com.a1248e.GoldEduVideoPlatform.dataStruc.LocalVideoInfo;
import com.a1248e.GoldEduVideoPlatform.events.DownloadedEvent;
import com.a1248e.GoldEduVideoPlatform.sql.managers.DownloadedSqlManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DownloadedManager {

	private static DownloadedManager _instance = null;
	private static Boolean _constructorSwicher = false;

	/**
	 * Throws unless called from getInstance, which sets _constructorSwicher only around its single
	 * construction.
	 */
	public DownloadedManager() {

		if (!_constructorSwicher) {
			throw new IllegalArgumentException(
					"DownloadedManager is  singleton!!!");
		}

	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static DownloadedManager getInstance() {

		if (_instance == null) {
			_constructorSwicher = true;
			_instance = new DownloadedManager();
			_constructorSwicher = false;
		}

		return _instance;
	}

	private ArrayList<LocalVideoInfo> _videos;

	public void init() {

		_videos = DownloadedSqlManager.getInstance().getAllLocalVideos();
		Collections.reverse(_videos);

	}

	public ArrayList<LocalVideoInfo> getVideos() {

		synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {

			ArrayList<LocalVideoInfo> videos = new ArrayList<LocalVideoInfo>();
			for (LocalVideoInfo info : _videos) {
				videos.add(info.clone());
			}

			return videos;
		}

	}

	public void addOne(LocalVideoInfo info) {

		// A duplicate id is ignored: the list, the table and listeners are left untouched.
		if (checkExist(info.id) == true) {
			return;
		}

		synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
			_videos.add(0, info);
			DownloadedSqlManager.getInstance().addOne(info);
			EventBus.getDefault().post(new DownloadedEvent(DownloadedEvent.DOWNLOADED_DATA_CHANGED));
		}

	}

	public void deleteOne(int id) {

		// An unknown id returns early, so no database delete and no event follow.
		if (checkHasDownloaded(id) == false) {
			return;
		}

		synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {

			LocalVideoInfo deleteTarget = null;

			for (LocalVideoInfo info : _videos) {
				if (info.id == id) {
					deleteTarget = info;
					break;
				}
			}

			if (deleteTarget != null) {
				_videos.remove(deleteTarget);

				// For entries added by DownloadingManager, resUrl holds the downloaded file's
				// local path. The file is deleted only if it exists.
				File file = new File(deleteTarget.resUrl);
				if (file.exists()) {
					try {
						file.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			DownloadedSqlManager.getInstance().deleteOne(id);
			EventBus.getDefault().post(new DownloadedEvent(DownloadedEvent.DOWNLOADED_DATA_CHANGED));
		}

	}

	public void deleteAll() {
		synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
			_videos.clear();
			DownloadedSqlManager.getInstance().deleteAll();
			// Clears the whole private folder named by AppConfig.REAL_FILE_FOLDER_NAME, not only
			// the files listed in _videos. The list and table are cleared first, so they end up
			// empty even if a file removal fails, and the event is posted either way.
			File folder = ResourcesManager.getInstance().getContext()
					.getDir(AppConfig.REAL_FILE_FOLDER_NAME, Context.MODE_PRIVATE);
			
			if (folder.exists()) {
				if (deleteDir(folder) == false) {
					GlobalPublicMethordManager.getInstance().toast("删除失败",
							Toast.LENGTH_SHORT);
				}
			}
			EventBus.getDefault().post(new DownloadedEvent(DownloadedEvent.DOWNLOADED_DATA_CHANGED));
		}
	}

	/**
	 * Deletes depth first, because File.delete removes a directory only when it is empty. It
	 * returns false at the first child that fails and leaves the remaining children in place.
	 */
	private boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Linear scan over _videos. It takes no lock itself; checkHasDownloaded is the locked wrapper.
	 */
	private boolean checkExist(int id) {
		boolean result = false;

		for (LocalVideoInfo info : _videos) {
			if (info.id == id) {
				result = true;
				break;
			}
		}

		return result;
	}

	public boolean checkHasDownloaded(int id) {

		synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
			return checkExist(id);
		}

	}

}
