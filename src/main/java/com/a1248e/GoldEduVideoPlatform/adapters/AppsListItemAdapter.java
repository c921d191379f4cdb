/*
 * Binds AppsInfo entries to reused lj_listview_item rows that show only a name and a network icon.
 * Each row's tag is an AppsListItem whose linkUrl is rewritten on every bind. A click handler
 * reading the tag therefore gets the link of the entry the row currently shows.
 */
package com.a1248e.GoldEduVideoPlatform.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.dataStruc.AppsInfo;
import com.a1248e.GoldEduVideoPlatform.utils.ImgLruCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;

import java.util.ArrayList;

/**
 * 发现页的应用列表。行的 tag 是 AppsListItem，列表的 onItemClick 从中读链接。
 * 借用 lj_listview_item，隐藏其收藏/下载按钮。
 */
public class AppsListItemAdapter extends BaseAdapter {

    private Context _context;
    private ArrayList<AppsInfo> _listDatas;
    private RequestQueue _rq;
    private ImageLoader _ld;

    public AppsListItemAdapter(Context context, ArrayList<AppsInfo> listDatas)
    {
        _context = context;
        _listDatas = listDatas;
        // Icons load through the shared session request queue and the process-wide ImgLruCache, so
        // an icon already loaded by another list comes from memory.
        _rq = SesionsEngine.getInstance().getQueue();
        _ld = new ImageLoader(_rq, ImgLruCache.instance());
    }

    @Override
    public int getCount() {
        return _listDatas.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the AppsInfo; callers read data from the row tag or from the
        // list itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AppsListItem holder = null;
        // Only a newly inflated row hides the rate, collect and download controls; recycled rows
        // keep that state from their first setup.
        if(view == null){
            view = LayoutInflater.from(_context).inflate(R.layout.lj_listview_item, null);
            holder = new AppsListItem();
            holder.imgView = (NetworkImageView)view.findViewById(R.id.imageView_ljLV);
            holder.name_txtView = (TextView)view.findViewById(R.id.nameTest_ljLV);
            view.findViewById(R.id.rateNameTest_ljLV).setVisibility(View.GONE);
            view.findViewById(R.id.collectBtn_ljLV).setVisibility(View.GONE);
            view.findViewById(R.id.downloadBtn_ljLV).setVisibility(View.GONE);
            view.setTag(holder);
        }
        else
        {
            holder = (AppsListItem)view.getTag();
        }

        AppsInfo info = _listDatas.get(i);
        // Every field is rebound on each call because a recycled row may still hold an earlier
        // position's link, name and icon.
        holder.linkUrl = info.linkUrl;
        holder.name_txtView.setText(info.name);
        holder.imgView.setImageUrl(info.iconUrl, _ld);
        return view;
    }

    public static class AppsListItem
    {
        public String linkUrl;
        public TextView name_txtView;
        public NetworkImageView imgView;
    }
}
