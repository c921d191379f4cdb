/*
 * Runs the download queue. Each VideoTaskInfo row from DownloadingSqlManager is wrapped in a
 * DownloadingTaskUnit, kept newest first in _tasks, and registered with _finishedCallback. The
 * start paths compare the number of tasks in status 2, as counted by getIsDownloadingTaskNum,
 * against MAX_DOWNLOADING_TASK_NUM; the rest are queued through waitingDownload. startWaitingTask
 * starts tasks in status 1 in list order after a finish, failure, stop or delete. A finished task
 * moves to DownloadedManager under the LockersManager lock shared with it. init must run before
 * other calls.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import com.a1248e.GoldEduVideoPlatform.constants.UMEvents;
import com.a1248e.GoldEduVideoPlatform.dataStruc.LocalVideoInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoTaskInfo;
import com.a1248e.GoldEduVideoPlatform.model.DownloadingTaskUnit;
import com.a1248e.GoldEduVideoPlatform.sql.managers.DownloadingSqlManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class DownloadingManager {

	private static DownloadingManager _instance = null;
	private static Boolean _constructorSwicher = false;

	public DownloadingManager() {

		if (!_constructorSwicher) {
			throw new IllegalArgumentException(
					"DownloadingManager is  singleton!!!");
		}

	}

	public static DownloadingManager getInstance() {

		if (_instance == null) {
			_constructorSwicher = true;
			_instance = new DownloadingManager();
			_constructorSwicher = false;
		}

		return _instance;
	}

	private ArrayList<DownloadingTaskUnit> _tasks;
	/**
	 * Newest-first rows read by init; they are used only to build _tasks.
	 */
	private ArrayList<VideoTaskInfo> _tasks_sql;

	public void init() {
		_tasks_sql = DownloadingSqlManager.getInstance().getAllTasks();
		Collections.reverse(_tasks_sql);
		_tasks = new ArrayList<DownloadingTaskUnit>();
		DownloadingTaskUnit tempTask;
		for (int i = 0; i < _tasks_sql.size(); i++) {
			// init itself calls no start method; tryStartAllTask or startOneTask start the
			// restored tasks.
			tempTask = new DownloadingTaskUnit(ResourcesManager.getInstance()
					.getContext(), _tasks_sql.get(i));
			tempTask.reigstCallBack(_finishedCallback);
			_tasks.add(tempTask);
		}
	}

	private DownloadingTaskUnit.ItaskCallback _finishedCallback = new DownloadingTaskUnit.ItaskCallback() {

		@Override
		public void onFinished(DownloadingTaskUnit org) {
			synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
				// A task without video info is ignored: it stays in _tasks and its row stays in
				// the table.
				if (org.get_videoInfo() == null) {
					return;
				}
				LocalVideoInfo localVideoInfo = org.get_videoInfo()
						.cloneToLocalVideoInfo();
				// resUrl is replaced with the downloaded file's path, which
				// DownloadedManager.deleteOne later removes from disk.
				localVideoInfo.resUrl = org.get_localFilePath();
				// addOne takes the same monitor again. Java monitors are reentrant, so this call
				// does not block.
				DownloadedManager.getInstance().addOne(localVideoInfo);

				int orgId = org.get_videoInfo().id;
				for (DownloadingTaskUnit task : _tasks) {
					if (task.get_videoInfo().id == orgId) {
						task.stopDownload();
						task.recycle();
						// The break right after remove is required, because advancing a for-each
						// iterator after a removal throws ConcurrentModificationException. The
						// same applies in delOneTask.
						_tasks.remove(task);
						break;
					}
				}
				DownloadingSqlManager.getInstance().deleteOne(orgId);
				// Lets the next task in status 1 take the slot, if the count allows it.
				startWaitingTask();
			}

		}

		@Override
		public void onFailed(DownloadingTaskUnit org) {
			synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
				// A failed task stays in _tasks; only waiting tasks are tried.
				startWaitingTask();
			}
		}
	};

	/**
	 * Returns a new list holding the same task objects. Callers can iterate it while _tasks
	 * changes, but any change made to a task affects the live one.
	 */
	public ArrayList<DownloadingTaskUnit> getAllTasks() {
		synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
			ArrayList<DownloadingTaskUnit> clone = new ArrayList<DownloadingTaskUnit>();

			for (int i = 0; i < _tasks.size(); i++) {

				clone.add(_tasks.get(i));

			}
			return clone;
		}

	}

	public boolean addOneTask(VideoInfo info) {
		synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
			boolean added = false;
			// For an id that is already queued, nothing is written and false is returned.
			boolean isexist = checkExist(info.id);
			if (isexist == false) {
				VideoTaskInfo taskInfo = new VideoTaskInfo();
				taskInfo.modDate = null;
				taskInfo.percents = "0";
				taskInfo.totalSize = "0";
				taskInfo.iconUrl = info.iconUrl;
				taskInfo.id = info.id;
				taskInfo.name = info.name;
				taskInfo.rateName = info.rateName;
				taskInfo.resRate = info.resRate;
				taskInfo.resUrl = info.resUrl;
				DownloadingSqlManager.getInstance().addOne(taskInfo);
				DownloadingTaskUnit tempTask = new DownloadingTaskUnit(
						ResourcesManager.getInstance().getContext(), taskInfo);
				tempTask.reigstCallBack(_finishedCallback);
				// Index 0 keeps the newest-first order that init built from the reversed rows.
				_tasks.add(0, tempTask);
				// With the limit of 1, the new task starts only when no task is in status 2;
				// otherwise it is queued.
				if (getIsDownloadingTaskNum() < MAX_DOWNLOADING_TASK_NUM) {
					tempTask.startDownload();
				} else {
					tempTask.waitingDownload();
				}

				// The analytics event is sent only for a newly added task.
				MobclickAgent.onEvent(GlobalPublicMethordManager.getInstance()
						.getGlobalContext(), UMEvents.DOWNLOAD_VIDEO, info.name);
				added = true;
			}
			return added;
		}

	}

	public void delOneTask(int id) {

		synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
			for (DownloadingTaskUnit task : _tasks) {
				if (task.get_videoInfo().id == id) {
					// Unlike the finish path, this calls stopDownloadAndDeleteRealFile rather than
					// stopDownload.
					task.stopDownloadAndDeleteRealFile();
					task.recycle();
					_tasks.remove(task);
					break;
				}
			}
			// The row is deleted even when no task with this id was in the list.
			DownloadingSqlManager.getInstance().deleteOne(id);
			startWaitingTask();
		}

	}

	public void stopOneTask(int id) {

		synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
			for (DownloadingTaskUnit task : _tasks) {
				if (task.get_videoInfo().id == id) {
					// A task in status 3 is not stopped again.
					if (task.get_currentStatus() != 3) {
						task.stopDownload();
					}
					break;
				}
			}
			startWaitingTask();
		}

	}

	/**
	 * If no slot is free, the task is queued rather than started. A task already in status 2 is
	 * neither started twice nor queued.
	 */
	public void startOneTask(int id) {

		synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
			for (DownloadingTaskUnit task : _tasks) {
				if (task.get_videoInfo().id == id) {
					if (getIsDownloadingTaskNum() < MAX_DOWNLOADING_TASK_NUM) {
						if (task.get_currentStatus() != 2) {
							task.startDownload();
						}
					} else if (task.get_currentStatus() != 2) {
						task.waitingDownload();
					}
					break;
				}
			}
		}

	}

	/**
	 * The caller must hold the shared lock. It walks _tasks from the front, starting each status-1
	 * task while the status-2 count is below the limit, and stops at the first one that finds no
	 * slot. Example: with the limit 1 and one task already in status 2, nothing starts and 0 is
	 * returned.
	 */
	private int startWaitingTask() {

		int startNum = 0;

		for (DownloadingTaskUnit task : _tasks) {
			if (task.get_currentStatus() == 1) {
				if (getIsDownloadingTaskNum() < MAX_DOWNLOADING_TASK_NUM) {
					task.startDownload();
					startNum++;
				} else {
					break;
				}
			}

		}

		return startNum;
	}

	/**
	 * While a slot is free, any task not in status 2 is started. Once the slots are full, tasks in
	 * neither status 1 nor status 2 are queued. The count is re-read for each task, so the outcome
	 * depends on what startDownload does to the status.
	 */
	public void tryStartAllTask() {

		synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
			for (DownloadingTaskUnit task : _tasks) {
				if (getIsDownloadingTaskNum() < MAX_DOWNLOADING_TASK_NUM) {
					if (task.get_currentStatus() != 2) {
						task.startDownload();
					}

				} else {
					if (task.get_currentStatus() == 1
							|| task.get_currentStatus() == 2) {
						continue;
					} else {
						task.waitingDownload();
					}
				}
			}
		}

	}

	public void stopAllTask() {
		synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
			for (DownloadingTaskUnit task : _tasks) {
				if (task.get_currentStatus() != 3) {
					task.stopDownload();
				}
			}
		}
	}

	/**
	 * The ceiling on tasks in status 2 that every start path checks.
	 */
	private final int MAX_DOWNLOADING_TASK_NUM = 1;

	private int getIsDownloadingTaskNum() {
		int result = 0;

		for (DownloadingTaskUnit task : _tasks) {
			if (task.get_currentStatus() == 2) {
				result++;
			}

		}

		return result;
	}

	private boolean checkExist(int id) {
		boolean result = false;

		for (DownloadingTaskUnit task : _tasks) {
			if (task.get_videoInfo().id == id) {
				result = true;
				break;
			}
		}

		return result;
	}
	

	public boolean checkIsDownloading(int id) {

		synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
			return checkExist(id);
		}

	}

}
