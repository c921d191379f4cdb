/*
 * Binds a list of Lj_ListDataInfo rows to list item views. Each row shows a network image, a name,
 * a rate name, and collect and download icons; a multi-select mode swaps the two icons for a
 * checkbox. getView reads each row's fields, asks DownloadedManager whether the row's id is
 * downloaded, and wires both icons to the Lj_AdapterCallBackMain given at construction, passing
 * the row's position. Callers set _checkShowBool and call setItemBackground to change how rows are
 * drawn, and these take effect on rows bound afterwards. getCheckListArr reads the checked rows
 * back.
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

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.callback.Lj_AdapterCallBackMain;
import com.a1248e.GoldEduVideoPlatform.dataStruc.Lj_ListDataInfo;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadedManager;
import com.a1248e.GoldEduVideoPlatform.utils.ImgLruCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;

import java.util.ArrayList;

public class Lj_ListViewAdapterMain extends BaseAdapter {

    /**
     * Multi-select mode flag, public so the host can set it directly; when true, rows show the
     * checkbox and hide both icons.
     */
    public Boolean _checkShowBool=false;
    /**
     * Stays false until setItemBackground is first called, and while it is false getView leaves
     * row backgrounds as they are.
     */
    private Boolean _selectBool=false;
    private int _selectItemNum;
    private LayoutInflater mInflater;
    private Context _context;
    private ArrayList<Lj_ListDataInfo> _data_list;    //列表项文字和图标
    private Lj_AdapterCallBackMain _thisCallBack;           //adapter回调函数

    //图片下载及处理
    private ImageLoader _imageloader;
    private RequestQueue _rq;

    //构造方法初始化数据
    public Lj_ListViewAdapterMain(Context __context, ArrayList<Lj_ListDataInfo> __getdata, Lj_AdapterCallBackMain __callback){
        this.mInflater = LayoutInflater.from(__context);
        this._context=__context;
        this._data_list=__getdata;
        this._thisCallBack=__callback;
        // Adapters share the app's Volley request queue, and decoded images share the
        // single ImgLruCache instance.
        this._rq=SesionsEngine.getInstance().getQueue();
        this._imageloader = new ImageLoader(_rq, ImgLruCache.instance());
    }

    @Override
    public int getCount() {
        // The list is held by reference, not copied, so later edits by the caller change what the
        // adapter reports.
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
     * 获得选中数组
     */
    public ArrayList getCheckListArr(){
        // Collects, in list order, the ids of rows whose check field equals "1", and an empty list
        // gives an empty result; each row's check must be non-null here because equals is called
        // on it.
        ArrayList<Integer> __arr=new ArrayList<>();
        for(int i=0;i<_data_list.size();i++){
            if(_data_list.get(i).check.equals("1")){
                __arr.add(Integer.valueOf(_data_list.get(i).id));
            }
        }
        return __arr;
    }


    /**
     * 设置背景颜色
     */
    public void setItemBackground(int __setNum){
        // Only one row can be highlighted: a later call replaces the index, and nothing in this
        // class turns highlighting back off.
        _selectBool=true;
        _selectItemNum=__setNum;
    }


    //getView中返回行视图
    @Override
    public View getView(final int __position, View __convertView, ViewGroup __parent) {
        ViewHolder __holder;
        if (__convertView == null) {
            __holder = new ViewHolder();
            __convertView = mInflater.inflate(R.layout.lj_listview_item, null);
            __holder.name = (TextView) __convertView.findViewById(R.id.nameTest_ljLV);
            __holder.permissions=(TextView) __convertView.findViewById(R.id.rateNameTest_ljLV);
            __holder.checkbox=(CheckBox) __convertView.findViewById(R.id.checkBox_ljLV);
            __holder.collectBtn=(ImageView) __convertView.findViewById(R.id.collectBtn_ljLV);
            __holder.downloadBtn=(ImageView) __convertView.findViewById(R.id.downloadBtn_ljLV);
            __holder.bigImage=(NetworkImageView) __convertView.findViewById(R.id.imageView_ljLV);

            // The holder is stored as the row's tag so recycled views skip the findViewById
            // lookups, and so the click listeners can reach it again through the button's parent.
            __convertView.setTag(__holder);
        } else {
            __holder = (ViewHolder) __convertView.getTag();
        }


        // num is rewritten on every bind, so a recycled row reports the position it currently
        // shows.
        __holder.num=__position;
        __holder.bigImage.setImageUrl(_data_list.get(__position).iconUrl,_imageloader);
        // The null-tolerant comparison draws a row with no check value as unchecked.
        if("1".equals(_data_list.get(__position).check)){
            __holder.checkbox.setChecked(true);
        }else{
            __holder.checkbox.setChecked(false);
        }

        if(_data_list.get(__position).collect.equals("1")){
            __holder.collectBtn.setImageResource(R.drawable.lj_collected_btn);
        }else{
            __holder.collectBtn.setImageResource(R.drawable.lj_collect_btn);
        }

        if(DownloadedManager.getInstance().checkHasDownloaded(_data_list.get(__position).id)){
            __holder.downloadBtn.setImageResource(R.drawable.lj_downloaded_btn);
        }else{
            __holder.downloadBtn.setImageResource(R.drawable.lj_download_btn);
        }

        if(!_checkShowBool){        //如果不是多选状态
            __holder.checkbox.setVisibility(View.GONE);
            __holder.collectBtn.setVisibility(View.VISIBLE);
            __holder.downloadBtn.setVisibility(View.VISIBLE);
        }else{
            // In multi-select mode the checkbox is made non-focusable, and below non-clickable, so
            // taps go to the list row instead of toggling the box; its state comes only from the
            // row's check field.
            __holder.checkbox.setFocusable(false);
            __holder.checkbox.setVisibility(View.VISIBLE);
            __holder.collectBtn.setVisibility(View.GONE);
            __holder.downloadBtn.setVisibility(View.GONE);
        }

        if(_selectBool){
            if(_selectItemNum==__position){
                // Opaque yellow reduced to alpha 50 of 255 gives the selected row a faint tint;
                // every other row is reset to transparent so recycled views do not keep the tint.
                __convertView.setBackgroundColor(0xFFFFFF00);
                __convertView.getBackground().setAlpha(50);
            }else{
                __convertView.setBackgroundColor(0);
            }
        }

        //监听事件
        __holder.checkbox.setClickable(false);

        __holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the button being a direct child of the view that carries the
                // ViewHolder tag, and uses the holder's num rather than a captured position.
                View _v=(View)v.getParent();
                ViewHolder _h=(ViewHolder)_v.getTag();
                _thisCallBack.onDownloadClickCallBack(_h.num);                              //callback
                // Re-checks after the callback, so the icon switches at once only when the
                // callback has already recorded the download; otherwise it changes on a later
                // bind.
                if(DownloadedManager.getInstance().checkHasDownloaded(_data_list.get(_h.num).id)){
                     ((ImageView)v).setImageResource(R.drawable.lj_downloaded_btn);
                }
            }
        });

        __holder.collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View _v=(View)v.getParent();
                ViewHolder _h=(ViewHolder)_v.getTag();
                _thisCallBack.onCollectClickCallBack(_h.num);
            }
        });



        __holder.name.setText(_data_list.get(__position).name);
        __holder.permissions.setText(_data_list.get(__position).rateName);

        return __convertView;
    }

    static class ViewHolder {
        int num;
        TextView name;
        TextView permissions;
        NetworkImageView bigImage;
        CheckBox checkbox;
        ImageView collectBtn;
        ImageView downloadBtn;
    }
}
