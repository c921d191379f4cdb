/*
 * Adapts a list of string maps to list item views, each showing a network image from its "iconUrl"
 * entry and a label from its "name" entry. Images load through a Volley ImageLoader built on the
 * app's shared request queue and ImgLruCache, so a bitmap already decoded into that cache can be
 * reused instead of fetched again.
 */
package com.a1248e.GoldEduVideoPlatform.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.utils.ImgLruCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;

import java.util.ArrayList;
import java.util.Map;

public class Lj_MoreListAdapterMain extends BaseAdapter {
    public Boolean _checkShowBool=false;
    private Boolean _selectBool=false;
    private int _selectItemNum;
    private LayoutInflater mInflater;
    private Context _context;
    /**
     * Held by reference, so the caller's later edits change what getCount and getView see; each
     * map is expected to hold "iconUrl" and "name" entries.
     */
    private ArrayList<Map<String,String>> _data_list;    //列表项文字和图标

    //图片下载及处理
    private ImageLoader _imageloader;
    private RequestQueue _rq;

    //构造方法初始化数据
    public Lj_MoreListAdapterMain(Context __context, ArrayList<Map<String,String>> __getdata)
    {
        this.mInflater = LayoutInflater.from(__context);
        this._context=__context;
        this._data_list=__getdata;
        // The app's shared request queue. Decoded bitmaps go through the shared
        // ImgLruCache.
        this._rq=SesionsEngine.getInstance().getQueue();
        this._imageloader = new ImageLoader(_rq, ImgLruCache.instance());
    }

    @Override
    public int getCount() {
        return _data_list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 设置背景颜色
     */
    public void setItemBackground(int __setNum){
        _selectBool=true;
        _selectItemNum=__setNum;
    }

    @Override
    public View getView(final int __position, View __convertView, ViewGroup __parent) {
        ViewHolder __holder;
        if (__convertView == null) {
            __holder = new ViewHolder();
            // A view is inflated only when no recycled view is offered, and its holder is then
            // kept as the view's tag for later binds.
            __convertView = mInflater.inflate(R.layout.lj_morelist_f_item, null);
            __holder.name=(TextView) __convertView.findViewById(R.id.name_ljMoreList_f);
            __holder.bigImage=(NetworkImageView) __convertView.findViewById(R.id.imageView_ljMoreList_f);
            __convertView.setTag(__holder);
        } else {
            __holder = (ViewHolder) __convertView.getTag();
        }

        // num is refreshed on each bind so it always matches the row now shown.
        __holder.num=__position;
        // Setting the URL on every bind lets NetworkImageView switch a recycled view over to this
        // row's image.
        __holder.bigImage.setImageUrl(_data_list.get(__position).get("iconUrl"),_imageloader);
        __holder.name.setText(_data_list.get(__position).get("name"));

        return __convertView;
    }

    static class ViewHolder {
        int num;
        TextView name;
        NetworkImageView bigImage;
    }
}
