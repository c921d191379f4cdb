/*
 * Shows a grid of items, each a map of strings read through the keys "iconUrl" and "name". Icons
 * load through a Volley ImageLoader backed by the shared ImgLruCache. getView recycles cells
 * through a ViewHolder in the tag and rebinds the position, icon and name on every call.
 * setItemBackground only records a selected index and a flag, and getView does not read them.
 */
package com.a1248e.GoldEduVideoPlatform.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.callback.Lj_AdapterCallBackMain;
import com.a1248e.GoldEduVideoPlatform.utils.ImgLruCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;

import java.util.ArrayList;
import java.util.Map;

public class Lj_GridViewAdapterMain extends BaseAdapter{
    private Context _context;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so getCount follows changes the caller makes to this list.
     */
    private ArrayList<Map<String, String>> _data_list;
    private Lj_AdapterCallBackMain _thisCallBack;
    public Boolean _checkShowBool = false;
    private Boolean _selectBool = false;
    private int _selectItemNum;
    private RequestQueue _rq;
    private ImageLoader _imageloader;

    public Lj_GridViewAdapterMain(Context context, ArrayList<Map<String, String>> data, Lj_AdapterCallBackMain callback)
    {
        super();
        mInflater = LayoutInflater.from(context);
        _context=context;
        _data_list=data;
        _thisCallBack = callback;
        _rq = SesionsEngine.getInstance().getQueue();
        _imageloader = new ImageLoader(_rq, ImgLruCache.instance());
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
     * Marks itemNum as selected by storing it and setting _selectBool; no view is changed or
     * redrawn by this call.
     */
    public void setItemBackground(int itemNum){
        _selectBool=true;
        _selectItemNum=itemNum;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null)
        {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.lj_gridview_item, null);
            holder.name = (TextView) view.findViewById(R.id.name_ljGV);
            holder.bigImage = (NetworkImageView) view.findViewById(R.id.imageView_ljGV);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }
        holder.num = i;
        // A map without "iconUrl" or "name" yields null from Map.get for that field.
        holder.bigImage.setImageUrl(_data_list.get(i).get("iconUrl"), _imageloader);
        holder.name.setText(_data_list.get(i).get("name"));

        return view;
    }
    /**
     * Stored in the cell's tag; num holds the position last bound to the cell.
     */
    static class ViewHolder {
        int num;
        TextView name;
        NetworkImageView bigImage;
    }

}
