/*
 * Reuses the collections rows and the play-on-click behaviour for downloaded videos, changing only
 * how a row's VideoInfo is built and what delete does.
 */
package com.a1248e.GoldEduVideoPlatform.adapters;

import android.content.Context;

import com.a1248e.GoldEduVideoPlatform.dataStruc.LocalVideoInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadedManager;

import java.util.ArrayList;

/**
 * 已下载列表：行同收藏夹，点击播放本地文件；删除后 DownloadedManager 发出 DownloadedEvent，由 DownloadedView 刷新列表。
 */
public class DownloadedListItemAdapter extends CollectionsListItemAdapter {

    public DownloadedListItemAdapter(Context context, ArrayList<LocalVideoInfo> listDatas) {
        super(context, listDatas);
    }

    @Override
    protected VideoInfo videoAt(int i) {
        // Elements are LocalVideoInfo, as the constructor's parameter type requires, so this cast
        // holds.
        return ((LocalVideoInfo) _listDatas.get(i)).cloneToVideoInfo();
    }

    @Override
    protected void onDeleteClick(VideoInfo $_info) {
        // Deletes by the id carried in the VideoInfo bound to the row.
        DownloadedManager.getInstance().deleteOne($_info.id);
    }
}
