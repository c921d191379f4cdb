/*
 * Handles a tap on a video's download button. A video that DownloadedManager already reports as
 * downloaded is ignored without any message. Otherwise the video is queued with
 * DownloadingManager, and a toast reports whether the task was added.
 */
package com.a1248e.GoldEduVideoPlatform.utils;

import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadedManager;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadingManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;

public class Lj_SetDownloadClick {

    private static Lj_SetDownloadClick _instance;
    private static Boolean _createBool;
    public void Lj_SetDownloadClick(){
        if(_createBool){
            throw new IllegalArgumentException("Lj_SetDownloadClick is single");
        }
    }
    public static Lj_SetDownloadClick getInstance(){
        if(null == _instance){
            _createBool = false;
            _instance = new Lj_SetDownloadClick();
            _createBool = true;
        }
        return _instance;
    }

    //下载

    public void onDownloadClick(VideoInfo $_videoInfo) {

        if(DownloadedManager.getInstance().checkHasDownloaded($_videoInfo.id) == false){//若当前视频未被下载
            // When addOneTask returns false, the retry toast is shown instead of the start toast;
            // DownloadingManager decides when a task is refused.
            if(DownloadingManager.getInstance().addOneTask($_videoInfo) == true){
                GlobalPublicMethordManager.getInstance().toastStartDownload($_videoInfo.name);
            }else{
                GlobalPublicMethordManager.getInstance().toastRetryDownload($_videoInfo.name);
            }
        }
    }
}
