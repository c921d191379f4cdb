/*
 * Shows the watch history as rows of icon, name and rate name, rebuilt from HistoryManager
 * whenever entries change. Tapping a row plays its video through GlobalPublicMethordManager if
 * checkRate accepts the video's resRate; otherwise a long toast refuses it. The collecting button
 * slot shows a delete icon that removes the entry by id, and the download button is hidden but
 * still wired to DownloadingManager. After a play or a delete, freshListAfterDataChanged refills
 * the shared list and redraws.
 */
package com.a1248e.GoldEduVideoPlatform.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadedManager;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadingManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.managers.HistoryManager;
import com.a1248e.GoldEduVideoPlatform.utils.ImgLruCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;

import java.util.ArrayList;

public class HistorysListItemAdapter extends BaseAdapter {


    private Context _context;
    /**
     * Shared with the caller and refilled in place by freshListAfterDataChanged, so this object is
     * never replaced.
     */
    private ArrayList<VideoInfo> _listDatas;
    private RequestQueue _rq;
    private ImageLoader _ld;

    public HistorysListItemAdapter(Context context, ArrayList<VideoInfo> listDatas)
    {
        _context = context;
        _listDatas = listDatas;
        _rq = SesionsEngine.getInstance().getQueue();
        _ld = new ImageLoader(_rq, ImgLruCache.instance());
    }

    @Override
    public int getCount() {
        return _listDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if(view == null){
            view = LayoutInflater.from(_context).inflate(R.layout.lj_listview_item, null);
            // Set once at inflation; the holder in the tag supplies the video when the row is
            // clicked.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    if (GlobalPublicMethordManager.getInstance().checkRate(holder.videoInfo.resRate)) {
                        ArrayList<VideoInfo> infos = new ArrayList<>();
                        infos.add(holder.videoInfo);
                        // Plays a one-item list, then reloads the history so the rows match
                        // HistoryManager after playback starts.
                        GlobalPublicMethordManager.getInstance().playVidoes(_context, null, infos);
                        freshListAfterDataChanged();
                    } else {
                        GlobalPublicMethordManager.getInstance().toast("你没有权限观看这个视频!\n请联系示例学堂官网客服，进行购买观看该视频的权限卡。", Toast.LENGTH_LONG);
                    }
                }
            });
            holder = new ViewHolder();

            holder.imgView = (NetworkImageView)view.findViewById(R.id.imageView_ljLV);
            holder.name_txtView = (TextView)view.findViewById(R.id.nameTest_ljLV);
            holder.rateName_txtView = (TextView)view.findViewById(R.id.rateNameTest_ljLV);
            holder.cb = (CheckBox)view.findViewById(R.id.checkBox_ljLV);
            holder.download_btn = (ImageView)view.findViewById(R.id.downloadBtn_ljLV);
            // Set to GONE, so the listener and skin below take visible effect only if the button
            // is shown later.
            holder.download_btn.setVisibility(View.GONE);
            holder.download_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View viewItem = (View)view.getParent();
                    ViewHolder holder = (ViewHolder)viewItem.getTag();
                    // An already downloaded video only gets its button switched to the downloaded
                    // skin; otherwise the result of addOneTask picks the started or retry toast.
                    if(DownloadedManager.getInstance().checkHasDownloaded(holder.videoInfo.id)) {
                        changeDownloadBtnSkin((ImageView) view, true);
                    }
                    else {
                        if(DownloadingManager.getInstance().addOneTask(holder.videoInfo)) {
                            GlobalPublicMethordManager.getInstance().toastStartDownload(holder.videoInfo.name);
                        }
                        else {
                            GlobalPublicMethordManager.getInstance().toastRetryDownload(holder.videoInfo.name);
                        }
                    }
                }
            });

            holder.collecting_btn = (ImageView)view.findViewById(R.id.collectBtn_ljLV);
            // Used here as the delete button for history entries.
            holder.collecting_btn.setImageDrawable(_context.getResources().getDrawable(R.drawable.delete_btn));
            holder.collecting_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View viewItem = (View)view.getParent();
                    ViewHolder holder = (ViewHolder)viewItem.getTag();
                    HistoryManager.getInstance().delOneHistory(holder.videoInfo.id);
                    freshListAfterDataChanged();
                }
            });
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }

        // The skin is decided from the list entry before the holder is rebound to it.
        changeDownloadBtnSkin(holder.download_btn,DownloadedManager.getInstance().checkHasDownloaded(_listDatas.get(i).id));
        // The holder keeps a clone, so click handlers work on a snapshot; later changes to the
        // list entry reach it only at the next getView.
        holder.videoInfo = _listDatas.get(i).clone();
        holder.name_txtView.setText(holder.videoInfo.name);
        holder.rateName_txtView.setText(holder.videoInfo.rateName);
        holder.imgView.setImageUrl(holder.videoInfo.iconUrl, _ld);
        return view;
    }

    /**
     * Clears and refills the existing list object rather than assigning a new one, because the
     * adapter and its caller share that reference. notifyDataSetChanged then makes the list call
     * getView again.
     */
    private void freshListAfterDataChanged()
    {
        ArrayList<VideoInfo> newList = HistoryManager.getInstance().getAllHistory();
        _listDatas.clear();
        _listDatas.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * Picks between the downloaded and download drawables; it changes only the image, not the
     * listener.
     */
    private void changeDownloadBtnSkin(ImageView btn, boolean isDownLoaded)
    {
        if(isDownLoaded)
        {
            btn.setImageDrawable(_context.getResources().getDrawable(R.drawable.lj_downloaded_btn));
        }
        else
        {
            btn.setImageDrawable(_context.getResources().getDrawable(R.drawable.lj_download_btn));
        }
    }

    public static class ViewHolder
    {
        public NetworkImageView imgView;
        public TextView name_txtView;
        public TextView rateName_txtView;
        public ImageView download_btn;
        public ImageView collecting_btn;
        public CheckBox cb;
        public VideoInfo videoInfo;
    }
}
