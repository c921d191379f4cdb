/*
 * Lists download tasks, one row per DownloadingTaskUnit, and lets the user start, stop or delete
 * each one. getView recycles rows through a ViewHolder kept in the row's tag, points that holder
 * at the task for the position, and calls freshStatus. freshStatus turns the task's status code
 * into the pause overlay, the status text and its colour, the icon and the progress bar. The row
 * and delete listeners are attached once per inflated row and read the holder when clicked, so
 * they act on whichever task the row shows at that moment. Each time they read a task's video info
 * they hold LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK, and only then call DownloadingManager
 * with its id.
 */
package com.a1248e.GoldEduVideoPlatform.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoTaskInfo;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadingManager;
import com.a1248e.GoldEduVideoPlatform.managers.LockersManager;
import com.a1248e.GoldEduVideoPlatform.model.DownloadingTaskUnit;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.utils.DataTranslater;
import com.a1248e.GoldEduVideoPlatform.utils.ImgLruCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class DownloadingListItemAdapter extends BaseAdapter {

    private Context _context;
    /**
     * Held by reference, not copied, so getCount and getView follow whatever the caller puts in
     * this list.
     */
    private ArrayList<DownloadingTaskUnit> _listDatas;
    private RequestQueue _rq;
    private ImageLoader _ld;

    public DownloadingListItemAdapter(Context context, ArrayList<DownloadingTaskUnit> listDatas)
    {
        _context = context;
        _listDatas = listDatas;
        // Icons load through the app's shared Volley request queue and share the ImgLruCache
        // singleton as memory cache.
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
            view = LayoutInflater.from(_context).inflate(R.layout.downloading_item, null);
            // Registered only when a row is inflated; a recycled row keeps this listener and finds
            // its current task through the holder in the tag.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    // The overlay's visibility, as last set by freshStatus, decides the action.
                    // freshStatus hides it only for status 1 or 2, so tapping a waiting or
                    // downloading row stops it, and tapping a row in any other state, failed ones
                    // included, starts it.
                    if (View.VISIBLE == holder.pause_state_view.getVisibility()) {
                        // stop -> start
                        holder.pause_state_view.setVisibility(View.INVISIBLE);
                        synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
                            // With no video info there is no id to pass, so the manager is not
                            // called.
                            if (holder.taskInfo.get_videoInfo() == null) {
                                return;
                            } else {
                                DownloadingManager.getInstance().startOneTask(holder.taskInfo.get_videoInfo().id);
                            }
                        }
                    } else {
                        // start -> stop
                        holder.pause_state_view.setVisibility(View.VISIBLE);
                        synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
                            if (holder.taskInfo.get_videoInfo() == null) {
                                return;
                            } else {
                                DownloadingManager.getInstance().stopOneTask(holder.taskInfo.get_videoInfo().id);
                            }
                        }
                    }
                }
            });
            holder = new ViewHolder();
            holder.imgView = (NetworkImageView)view.findViewById(R.id.imageView_downloadingItem);
            holder.name_txtView = (TextView)view.findViewById(R.id.name_downloadingItem);
            holder.size_txtView = (TextView)view.findViewById(R.id.size_downloadingItem);
            holder.cb = (CheckBox)view.findViewById(R.id.checkBox_downloadingItem);
            holder.pause_state_view = (RelativeLayout)view.findViewById(R.id.pause_state_downloadingItem);
            holder.percents_bar = (ProgressBar)view.findViewById(R.id.progress_downloadingItem);
            holder.delete_btn = (ImageView)view.findViewById(R.id.delete_downloadingItem);
            // Attached once per inflated row, like the row listener above.
            holder.delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Relies on the delete button being a direct child of the row root, which is
                    // the view carrying the holder tag.
                    View viewItem = (View)view.getParent();
                    ViewHolder holder = (ViewHolder)viewItem.getTag();
                    VideoTaskInfo tmpInfo;
                    synchronized (LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK) {
                        if(holder.taskInfo.get_videoInfo() == null)
                        {
                            return;
                        }
                        else
                        {
                            // The clone is taken inside the lock, so the dialog text and the id
                            // deleted later both come from this snapshot, even if the row is
                            // rebound to another task before the user answers.
                            tmpInfo = holder.taskInfo.get_videoInfo().clone();
                        }
                    }
                    // tmpInfo is passed as a non-null callback argument, so showOptionalTips calls
                    // onYes(Object); the no-argument onYes and onNo do nothing here.
                    showOptionalTips("警告", "确定要删除   [" + tmpInfo.name + "] 这条下载任务吗？", "确定", "取消", new IOptionalTipsCallback()
                    {
                        @Override
                        public void onYes(Object args) {
                            VideoTaskInfo taskInfo = (VideoTaskInfo)args;
                            DownloadingManager.getInstance().delOneTask(taskInfo.id);
                        }
                        @Override
                        public void onYes() {

                        }
                        @Override
                        public void onNo() {

                        }
                    }, tmpInfo);
                }
            });
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }
        // The holder points at the list element itself, so later changes to that unit show on the
        // next refresh.
        holder.taskInfo = _listDatas.get(i);
        holder.freshStatus(_ld);

        return view;
    }

    /**
     * Builds and shows a confirmation dialog and routes the answer to callback. The negative
     * button is added only when noBtnName is non-null, and with a null callback either button just
     * closes the dialog.
     */
    private void showOptionalTips(String tipsTitle, String tipsContent, String yesBtnName, String noBtnName, final IOptionalTipsCallback callback, final Object callbackArgs)
    {
        AlertDialog.Builder builder  =new AlertDialog.Builder(_context);
        builder.setTitle(tipsTitle);
        builder.setMessage(tipsContent);
        builder.setPositiveButton(yesBtnName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (null != callback)
                {
                    // The argument picks the overload: non-null args go to onYes(args), otherwise
                    // onYes() runs.
                    if (null != callbackArgs)
                        callback.onYes(callbackArgs);
                    else
                        callback.onYes();
                }
            }
        });
        if (null != noBtnName) {
            builder.setNegativeButton(noBtnName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (null != callback)
                    {
                        callback.onNo();
                    }
                }
            });
        }
        builder.create().show();
    }

    /**
     * Stored in the row's tag. taskInfo is rebound on every getView, while the view fields are
     * filled only when the row is inflated.
     */
    public static class ViewHolder
    {
        public NetworkImageView imgView;
        public TextView name_txtView;
        public TextView size_txtView;
        public CheckBox cb;
        public DownloadingTaskUnit taskInfo;
        public RelativeLayout pause_state_view;
        public ProgressBar percents_bar;
        public ImageView delete_btn;

        /**
         * Redraws the row from taskInfo, loading the icon through ld.
         */
        public void freshStatus(ImageLoader ld)
        {
            // Without video info nothing is redrawn, so a recycled row keeps showing its previous
            // task.
            if(taskInfo.get_videoInfo() == null)
            {
                Log.e("小明--ViewHolder","尝试刷新item---失败.");
            }
            else
            {
                // Any exception during the redraw is logged and the remaining steps are skipped,
                // so the progress bar can keep older values.
                try
                {
                    name_txtView.setText(taskInfo.get_videoInfo().name);
                    // status 2: downloading
                    if(taskInfo.get_currentStatus() == 2) {
                        pause_state_view.setVisibility(View.INVISIBLE);
                    }
                    else {
                        pause_state_view.setVisibility(View.VISIBLE);
                    }
                    imgView.setImageUrl(taskInfo.get_videoInfo().iconUrl, ld);
                    // Colours are ARGB: 0xFFBBBBBB is grey, 0xFF0000FF is blue, and 0xFFFF0000 is
                    // red, used for the failure codes 0, -1 and -2.
                    switch (taskInfo.get_currentStatus()) {
                        case 5: {
                            pause_state_view.setVisibility(View.VISIBLE);
                            size_txtView.setTextColor(0xFFBBBBBB);
                            size_txtView.setText("处理中...");
                            break;
                        }
                        case 1: {
                            pause_state_view.setVisibility(View.INVISIBLE);
                            size_txtView.setTextColor(0xFF0000FF);
                            size_txtView.setText("等待中");
                            break;
                        }
                        case 2: {
                            pause_state_view.setVisibility(View.INVISIBLE);
                            size_txtView.setTextColor(0xFFBBBBBB);
                            // The only state that shows sizes, as "downloaded / total" with each
                            // side formatted by DataTranslater.translateBytesShow.
                            size_txtView.setText(DataTranslater.translateBytesShow(
                                    taskInfo.get_downloadedSize()) + " / " + DataTranslater.translateBytesShow(
                                    taskInfo.get_totalSize()));
                            break;
                        }
                        case 3: {
                            pause_state_view.setVisibility(View.VISIBLE);
                            size_txtView.setTextColor(0xFFBBBBBB);
                            size_txtView.setText("任务暂停");
                            break;
                        }
                        case 0: {
                            pause_state_view.setVisibility(View.VISIBLE);
                            size_txtView.setTextColor(0xFFFF0000);
                            size_txtView.setText("下载失败！");
                            break;
                        }
                        case -1: {
                            pause_state_view.setVisibility(View.VISIBLE);
                            size_txtView.setTextColor(0xFFFF0000);
                            size_txtView.setText("下载失败！手机存储空间不足。");
                            break;
                        }
                        case -2: {
                            pause_state_view.setVisibility(View.VISIBLE);
                            size_txtView.setTextColor(0xFFFF0000);
                            size_txtView.setText("下载失败！文件过期。");
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // ProgressBar takes ints, so the sizes go to it in KiB; a 3,000,000,000-byte
                    // file gives a max of 2,929,687.
                    percents_bar.setMax((int)(taskInfo.get_totalSize() / 1024));
                    percents_bar.setProgress((int)(taskInfo.get_downloadedSize() / 1024));
                }
                catch (Exception ex)
                {
                    Log.e("小明--ViewHolder","尝试刷新item---出错.");
                }
            }
        }
    }

    /**
     * Carries the dialog's answer back to the caller; showOptionalTips chooses between the two
     * onYes forms depending on whether it was given an argument.
     */
    private interface IOptionalTipsCallback
    {
        void onYes(Object args);
        void onYes();
        void onNo();
    }

}
