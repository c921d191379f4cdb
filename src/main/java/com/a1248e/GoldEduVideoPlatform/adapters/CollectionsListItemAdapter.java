/*
 * Shows collected videos in lj_listview_item rows with name, rate name and icon. Tapping a row
 * plays that single video if checkRate allows its resRate; otherwise it shows a toast. The collect
 * button becomes a delete button, and its handler reaches the row's ViewHolder through the
 * button's parent. Subclasses override only videoAt, which turns a list element into a VideoInfo,
 * and onDeleteClick; for that reason the list's element type is a wildcard.
 */
package com.a1248e.GoldEduVideoPlatform.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.dataStruc.CollectionInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.utils.ImgLruCache;
import com.a1248e.GoldEduVideoPlatform.utils.Lj_SetCollectClick;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * 收藏夹列表。删除按钮只发出取消收藏请求，行由 CollectionActivity 收到 CollectionsEvent 后移除。
 * DownloadedListItemAdapter 用同样的行，换掉取行数据与删除两步。
 */
public class CollectionsListItemAdapter extends BaseAdapter {

    private Context _context;
    /**
     * Protected and wildcard-typed so a subclass can pass a list of another element type. The
     * matching videoAt must cast to that type.
     */
    protected ArrayList<?> _listDatas;
    private RequestQueue _rq;
    private ImageLoader _ld;

    /** listDatas: CollectionInfo 行（子类换成自己的行类型） */
    public CollectionsListItemAdapter(Context context, ArrayList<?> listDatas)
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
            // Set once per inflated row. It reads the holder from the tag at click time, so it
            // always acts on the video the row was bound to last.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    // Only when checkRate returns true is a one-item list passed to playVidoes,
                    // with null as the second argument.
                    if (GlobalPublicMethordManager.getInstance().checkRate(holder.videoInfo.resRate)) {
                        ArrayList<VideoInfo> infos = new ArrayList<>();
                        infos.add(holder.videoInfo);
                        GlobalPublicMethordManager.getInstance().playVidoes(_context, null, infos);
                    } else {
                        GlobalPublicMethordManager.getInstance().toast("你没有权限观看这个视频!\n请联系示例学堂官网客服，进行购买观看该视频的权限卡。", Toast.LENGTH_LONG);
                    }
                }
            });
            holder = new ViewHolder();

            holder.imgView = (NetworkImageView)view.findViewById(R.id.imageView_ljLV);
            holder.name_txtView = (TextView)view.findViewById(R.id.nameTest_ljLV);
            holder.rateName_txtView = (TextView)view.findViewById(R.id.rateNameTest_ljLV);
            // 同历史列表，下载按钮不显示
            view.findViewById(R.id.downloadBtn_ljLV).setVisibility(View.GONE);

            holder.collecting_btn = (ImageView)view.findViewById(R.id.collectBtn_ljLV);
            // 收藏按钮换成删除图标，点击删除（收藏夹里为取消收藏）
            holder.collecting_btn.setImageDrawable(_context.getResources().getDrawable(R.drawable.delete_btn));
            holder.collecting_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder is stored on the row root, so this lookup depends on the button's
                    // direct parent being that root in lj_listview_item.
                    View viewItem = (View)view.getParent();
                    ViewHolder holder = (ViewHolder)viewItem.getTag();
                    onDeleteClick(holder.videoInfo);
                }
            });
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }

        // The holder keeps whatever videoAt returns, and both click handlers act on that value,
        // not on the list element.
        holder.videoInfo = videoAt(i);
        holder.name_txtView.setText(holder.videoInfo.name);
        holder.rateName_txtView.setText(holder.videoInfo.rateName);
        holder.imgView.setImageUrl(holder.videoInfo.iconUrl, _ld);
        return view;
    }

    /** 第 i 行的视频（副本） */
    protected VideoInfo videoAt(int i) {
        // Each element is cast to CollectionInfo, so a list holding another type fails here with
        // ClassCastException when the row is bound.
        return ((CollectionInfo) _listDatas.get(i)).clone();
    }

    protected void onDeleteClick(VideoInfo $_info) {
        // Passes false as the collect flag, together with the id and name; the adapter itself
        // removes no row.
        Lj_SetCollectClick.getInstance().onCollectClick($_info.id, false, $_info.name);
    }

    /**
     * Built once per inflated row and stored as its tag. Only videoInfo and the texts change on
     * each bind.
     */
    public static class ViewHolder
    {
        public NetworkImageView imgView;
        public TextView name_txtView;
        public TextView rateName_txtView;
        public ImageView collecting_btn;
        public VideoInfo videoInfo;
    }
}
