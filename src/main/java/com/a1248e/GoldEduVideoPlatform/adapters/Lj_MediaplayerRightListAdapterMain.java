/*
 * Shows a list of map rows, each drawn as one text label taken from its "name" entry, and lets the
 * caller mark one row as selected through setItemBackground, which getView then tints on each
 * bind.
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

import java.util.ArrayList;
import java.util.Map;

public class Lj_MediaplayerRightListAdapterMain extends BaseAdapter {
    /**
     * Stays false until setItemBackground is first called, so no row background is touched before
     * a selection exists.
     */
    private Boolean _selectBool=false;
    private int _selectItemNum;
    private LayoutInflater mInflater;
    private Context _context;
    private ArrayList<Map<String,Object>> _data_list;    //列表项文字和图标
    private Lj_AdapterCallBackMain _mScrollToLastCallBack=null;           //adapter回调函数

    //构造方法初始化数据
    public Lj_MediaplayerRightListAdapterMain(Context __context, ArrayList<Map<String,Object>> __getdata)
    {
        this.mInflater = LayoutInflater.from(__context);
        this._context=__context;
        this._data_list=__getdata;

    }

    public void setItemBackground(int __setNum){
        _selectBool=true;
        // A later call replaces the selected index, so only one row is tinted at a time.
        _selectItemNum=__setNum;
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

    @Override
    public View getView(final int __position, View __convertView, ViewGroup __parent) {
        ViewHolder __holder;
        if (__convertView == null) {
            __holder = new ViewHolder();
            __convertView = mInflater.inflate(R.layout.lj_mediaplayer_rightlist_item, null);
            __holder.name=(TextView) __convertView.findViewById(R.id.lj_nameText_rightlist);

            __convertView.setTag(__holder);
        } else {
            __holder = (ViewHolder) __convertView.getTag();
        }

        if(_selectBool){
            if(_selectItemNum==__position){
                // Opaque white reduced to alpha 70 of 255 marks the selected row; other rows are
                // reset to transparent because recycled views may still carry the tint.
                __convertView.setBackgroundColor(0xFFFFFFFF);
                __convertView.getBackground().setAlpha(70);
            }else{
                __convertView.setBackgroundColor(0);
            }
        }

        // The "name" value is cast to CharSequence, so it must be null, a String or another
        // CharSequence; any other type throws ClassCastException.
        __holder.name.setText((CharSequence)_data_list.get(__position).get("name"));
        return __convertView;
    }

    static class ViewHolder {
        TextView name;
    }
}
