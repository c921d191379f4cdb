/*
 * Shows in-progress download tasks from DownloadingManager below a control bar with one toggle
 * that stops or starts all tasks, and keeps the list current by polling rather than by events. A
 * java.util.Timer fires every second on its own thread, and its task posts freshState to the UI
 * thread, which copies the manager's task list into the adapter's list under a shared lock and
 * shows or hides the toggle. The timer is started in the constructor and whenever the view becomes
 * shown, and it is cancelled when the view turns invisible or gone and in onDestroy, which the
 * owner calls before removing the view.
 */
package com.a1248e.GoldEduVideoPlatform.views.download;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.adapters.DownloadingListItemAdapter;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadingManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.managers.LockersManager;
import com.a1248e.GoldEduVideoPlatform.managers.ResourcesManager;
import com.a1248e.GoldEduVideoPlatform.model.DownloadingTaskUnit;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadingView  extends FrameLayout {
	private Activity _a;
	/**
	 * Polling timer and its current task; a cancelled Timer cannot be scheduled again, so
	 * recycleFreshTimer drops it and the next start builds a new one.
	 */
	private Timer _render;
	private TimerTask _task;
	private LinearLayout _container;
	
	//controls bar
	private LinearLayout _startAndStopBtn;
	private ImageView _startAndStopBtnImg;
	private TextView _startAndStopBtnText;
	
	
	//a List
	private ListView _list;
	private DownloadingListItemAdapter _listAdapter;
	private ArrayList<DownloadingTaskUnit> _listData;
	
	
	public DownloadingView(Activity activity){
		super(activity);
		_a=activity;
		
		_container=(LinearLayout) _a.getLayoutInflater().inflate(R.layout.downloading_control_bar, null);
		this.addView(_container);
		
		_startAndStopBtn=(LinearLayout) _container.findViewById(R.id.startAndStopBtn_downloadingView);
		_startAndStopBtn.setOnClickListener(new OnClickListener() { public void onClick(View v) {
			// The button's own label holds the state: when it reads the first label the click
			// stops all tasks and switches to the other label, otherwise it asks the manager to
			// start all tasks and restores the first label.
			if(_startAndStopBtnText.getText().equals("全部暂停")){
				_startAndStopBtnText.setText("全部开始");
				_startAndStopBtnImg.setImageDrawable(ResourcesManager.getInstance().getDrawable(R.drawable.downloading_pause_btn));
				//manager stop all task
				DownloadingManager.getInstance().stopAllTask();
			}else{
				_startAndStopBtnText.setText("全部暂停");
				_startAndStopBtnImg.setImageDrawable(ResourcesManager.getInstance().getDrawable(R.drawable.downloading_start_btn));
				//manager start all task
				DownloadingManager.getInstance().tryStartAllTask();
			}
		}});
		
		_startAndStopBtnImg=(ImageView) _container.findViewById(R.id.startAndStopBtn_img_downloadingView);
		_startAndStopBtnText=(TextView) _container.findViewById(R.id.startAndStopBtn_txt_downloadingView);
		
		_list=new ListView(_a);
		_list.setDivider(ResourcesManager.getInstance().getDrawable(R.drawable.linear_split_line));
		_list.setHeaderDividersEnabled(true);
		_list.setFooterDividersEnabled(true);
		_container.addView(_list, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		
		_listData=DownloadingManager.getInstance().getAllTasks();
		_listAdapter=new DownloadingListItemAdapter(_a, _listData);
		_list.setAdapter(_listAdapter);
		
		//init controls status
		freshControlBarStatus();
		//start fresh timer
		startFreshTimer();
		
	}
	
	/**
	 * Creates a Timer only when none exists, but schedules a new task on each call; the first run
	 * comes after 1000 ms, then one every 1000 ms.
	 */
	private void startFreshTimer(){
		if(_render==null){
			_render=new Timer();
		}
		_task=new TimerTask(){@Override public void run() {
			// Timer tasks run on a background thread, and the list and the button may only be
			// changed on the UI thread, hence runOnUiThread.
			_a.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					freshState();
				}});
		}};
		_render.scheduleAtFixedRate(_task, 1000, 1000);
	}
	
	/**
	 * Cancels the task and the timer, purges the queue and nulls the field; does nothing when no
	 * timer exists.
	 */
	private void recycleFreshTimer(){
		if(_render!=null){
			_task.cancel();
			_render.cancel();
			_render.purge();
			_render=null;
		}
	}
	
	private void freshState(){
		// The lock is a shared object from LockersManager; holding it keeps this clear-and-refill
		// of the list from interleaving with other code that synchronizes on the same object.
		synchronized(LockersManager.DOWNLOADED_AND_DOWNLOADING_CHECK){
			_listData.clear();
			_listData.addAll(DownloadingManager.getInstance().getAllTasks());
			_listAdapter.notifyDataSetChanged();
			freshControlBarStatus();
		}
		System.out.println("*****freshing downloading list....");
	}
	/**
	 * Hides the toggle when there are no tasks: a size of 0 gives GONE, and a size of 3 gives
	 * VISIBLE.
	 */
	private void freshControlBarStatus(){
		if(_listData.size()!=0){
			_startAndStopBtn.setVisibility(View.VISIBLE);
		}else{
			_startAndStopBtn.setVisibility(View.GONE);
		}
	}
	
	
	
	
	private void simpleToast(String content,int persistTime){
		GlobalPublicMethordManager.getInstance().toast(content, persistTime);
	}
	
	/**
	 * The timer is stopped before _a is nulled, since the timer task calls _a.runOnUiThread.
	 */
	public void onDestroy(){
		recycleFreshTimer();
		_a=null;
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		switch(visibility)
		{
		case View.VISIBLE:
			System.out.println("DownloadingView:VISIBLE"+ "   isShown:"+this.isShown());
			if(this.isShown()){
				startFreshTimer();
			}
			break;
		case View.INVISIBLE:
			System.out.println("DownloadingView:INVISIBLE");
			recycleFreshTimer();
			break;
		case View.GONE:
			System.out.println("DownloadingView:GONE");
			recycleFreshTimer();
			break;
		default:break;
		}
		super.onVisibilityChanged(changedView, visibility);
	}
	
	
	
	
}
