/*
 * One download task built around a Downloader. The constructor derives the data file and the
 * progress-info file from the video id. The downloader's progress callbacks write the percentage,
 * total size and modification date into the downloading table. Results go to an ItaskCallback:
 * success calls onFinished, while space shortage, an outdated file and plain failure all call
 * onFailed. A waiting flag sits on top of the downloader's own status, so a queued task reports 1
 * without its downloader running.
 */
package com.a1248e.GoldEduVideoPlatform.model;

import android.content.Context;

import com.a1248e.GoldEduVideoPlatform.constants.AppConfig;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoTaskInfo;
import com.a1248e.GoldEduVideoPlatform.engines.Downloader;
import com.a1248e.GoldEduVideoPlatform.sql.managers.DownloadingSqlManager;

import java.io.File;

/**
 * 一条下载任务：包装 Downloader，加上"等待中"状态。
 * 状态: 1 等待中, 2 下载中, 3 暂停, 5 处理中, 0 失败, -1 空间不足, -2 文件过期
 */
public class DownloadingTaskUnit {

    public interface ItaskCallback {
        void onFinished(DownloadingTaskUnit org);
        void onFailed(DownloadingTaskUnit org);
    }

    /**
     * Volatile so that callbacks on the download thread see recycle set it to null.
     */
    private volatile VideoTaskInfo _videoInfo;
    private volatile ItaskCallback _callback;
    private Downloader _downloader;
    /**
     * Status 1 comes only from this flag; the downloader has no waiting state.
     */
    private volatile boolean _isWaiting = false;
    private String _localFilePath;

    public DownloadingTaskUnit(Context $_context, VideoTaskInfo $_info) {
        _videoInfo = $_info;
        String __name = String.valueOf($_info.id);
        // Both files are named by the id; for example, id 42 gives a file called 42 in each of the
        // two private folders. Two tasks for the same id therefore share files.
        _localFilePath = new File($_context.getDir(AppConfig.REAL_FILE_FOLDER_NAME, Context.MODE_PRIVATE), __name).getPath();
        String __infoPath = new File($_context.getDir(AppConfig.CONFIG_FILE_FOLDER_NAME, Context.MODE_PRIVATE), __name).getPath();
        _downloader = new Downloader($_info.resUrl, _localFilePath, __infoPath, $_info.modDate);
        // Listeners are registered in the constructor, before startDownload can be called.
        _downloader.registDataSet(_dataSet);
        _downloader.registCallback(_downloadCallback);
    }

    /** 下载线程上回调 */
    private Downloader.IDataSet _dataSet = new Downloader.IDataSet() {
        @Override
        public void setPercents(int $_percents) {
            // Read into a local once, so a concurrent recycle cannot turn it null between the
            // check and the use.
            VideoTaskInfo __info = _videoInfo;
            if (__info != null) {
                // Percent and size are stored as strings in the table.
                DownloadingSqlManager.getInstance().setPercents(__info.id, String.valueOf($_percents));
            }
        }

        @Override
        public void setTotalSize(long $_totalSize) {
            VideoTaskInfo __info = _videoInfo;
            if (__info != null) {
                DownloadingSqlManager.getInstance().setTotalSize(__info.id, String.valueOf($_totalSize));
            }
        }

        @Override
        public void setModifyDate(String $_modifyDate) {
            VideoTaskInfo __info = _videoInfo;
            if (__info != null) {
                DownloadingSqlManager.getInstance().setModDate(__info.id, $_modifyDate);
            }
        }
    };

    private Downloader.IDownloadCallBack _downloadCallback = new Downloader.IDownloadCallBack() {
        @Override
        public void onSuccess() {
            // Same local-copy pattern: a callback already cleared by recycle is skipped.
            ItaskCallback __cb = _callback;
            if (__cb != null) {
                __cb.onFinished(DownloadingTaskUnit.this);
            }
        }

        @Override
        public void onStopDownload() {
        }

        @Override
        public void onSpaceInsufficient() {
            failed();
        }

        @Override
        public void onOutdate() {
            failed();
        }

        @Override
        public void onFail() {
            failed();
        }
    };

    private void failed() {
        ItaskCallback __cb = _callback;
        if (__cb != null) {
            __cb.onFailed(this);
        }
    }

    public void reigstCallBack(ItaskCallback $_callback) {
        _callback = $_callback;
    }

    /** recycle 之后为 null */
    public VideoTaskInfo get_videoInfo() {
        return _videoInfo;
    }

    public int get_currentStatus() {
        if (_isWaiting) {
            return 1;
        }
        // For example, a paused downloader gives 3, but a waiting task gives 1 whatever its
        // downloader reports.
        switch (_downloader.get_currentStatus()) {
            case Downloader.STATUS_DOWNLOADING:
                return 2;
            case Downloader.STATUS_DOWNLOAD_PAUSE:
                return 3;
            case Downloader.STATUS_DOWNLOAD_FAIL_NORMAL:
                return 0;
            case Downloader.STATUS_DOWNLOAD_FAIL_SPACE_INSUFFICIENT:
                return -1;
            case Downloader.STATUS_DOWNLOAD_FAIL_OUTDATE:
                return -2;
            default:// 正在暂停 / 刚完成
                return 5;
        }
    }

    public long get_downloadedSize() {
        return _downloader.getDownloadedSize();
    }

    public long get_totalSize() {
        return _downloader.getTotalSize();
    }

    public String get_localFilePath() {
        return _localFilePath;
    }

    public void startDownload() {
        // Clears waiting first, so the status moves from 1 to whatever the downloader reports.
        _isWaiting = false;
        _downloader.start();
    }

    /** 正在下载的任务不受影响 */
    public void waitingDownload() {
        // A task already downloading keeps status 2. Any other task is marked waiting whatever its
        // downloader state; for example, a paused one moves from 3 to 1.
        if (_downloader.get_currentStatus() != Downloader.STATUS_DOWNLOADING) {
            _isWaiting = true;
        }
    }

    public void stopDownload() {
        // A waiting task only drops the flag and its downloader is not stopped; the status falls
        // back to the downloader's.
        if (_isWaiting) {
            _isWaiting = false;
        } else {
            _downloader.stop();
        }
    }

    public void stopDownloadAndDeleteRealFile() {
        _isWaiting = false;
        // Clears waiting and deletes the files, even for a queued task.
        _downloader.stopAndDeleteFiles();
    }

    public void recycle() {
        _isWaiting = false;
        // Clearing _callback and _videoInfo afterwards turns later downloader callbacks into
        // no-ops, because each one reads them into a local and checks for null.
        _downloader.recycle();
        _callback = null;
        _videoInfo = null;
    }
}
