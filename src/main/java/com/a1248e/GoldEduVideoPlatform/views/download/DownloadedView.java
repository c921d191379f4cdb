/*
 * Shows the finished downloads as a list, loaded from DownloadedManager when constructed and
 * reloaded whenever a DownloadedEvent reports changed data. It registers itself on the default
 * EventBus at construction, and onDestroy, which its owner calls before discarding it, unregisters
 * it.
 */
package com.a1248e.GoldEduVideoPlatform.views.download;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.adapters.DownloadedListItemAdapter;
import com.a1248e.GoldEduVideoPlatform.dataStruc.LocalVideoInfo;
import com.a1248e.GoldEduVideoPlatform.events.DownloadedEvent;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadedManager;
import com.a1248e.GoldEduVideoPlatform.managers.ResourcesManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DownloadedView extends FrameLayout{
	private Activity _a;
	
	//a List
	private ListView _list;
	private DownloadedListItemAdapter _listAdapter;
	/**
	 * The same list object is handed to the adapter, so refreshes edit it in place rather than
	 * replace it.
	 */
	private ArrayList<LocalVideoInfo> _listData;
	
	public DownloadedView(Activity activity){
		super(activity);
		_a=activity;
		
		_list=new ListView(_a);
		_list.setDivider(ResourcesManager.getInstance().getDrawable(R.drawable.linear_split_line));
		_list.setFooterDividersEnabled(true);
		this.addView(_list, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		
		_listData=DownloadedManager.getInstance().getVideos();
		System.out.println("_listData length:"+_listData.size());
		_listAdapter=new DownloadedListItemAdapter(_a, _listData);
		_list.setAdapter(_listAdapter);
		
		//listen for downloaded events
		EventBus.getDefault().register(this);
	}
	
	
	/**
	 * EventBus delivers events to a method named onEventMainThread on the main thread, so the
	 * adapter can be notified directly. Only DOWNLOADED_DATA_CHANGED triggers a reload; other
	 * event types are ignored.
	 */
	public void onEventMainThread(DownloadedEvent event){
		switch(event.get_eventType()){
			case DownloadedEvent.DOWNLOADED_DATA_CHANGED:
				_listData.clear();
				_listData.addAll(DownloadedManager.getInstance().getVideos());
				_listAdapter.notifyDataSetChanged();
			break;
			default:
			break;
		}
	}
	
	/**
	 * Unregisters only while still registered, then drops the activity reference.
	 */
	public void onDestroy(){
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		_a=null;
	}
	
}
