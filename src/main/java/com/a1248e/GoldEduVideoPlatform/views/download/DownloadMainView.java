/*
 * Hosts the two download tabs in one screen: it inflates a shared title-and-tabs layout, and each
 * tab button calls switchTab, which destroys the child page being shown and builds a fresh
 * DownloadedView or DownloadingView inside the lower container. At most one child page exists at a
 * time; it is held in one of two fields while the other is null. Detaching from the window
 * destroys the current child the same way, so the child's onDestroy runs and releases its event
 * registration or its refresh timer.
 */
package com.a1248e.GoldEduVideoPlatform.views.download;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;

public class DownloadMainView extends FrameLayout{
	private Activity _activity;
	
	private DownloadingView _downloadingView;
	private DownloadedView _downloadedView;
	
	/**
	 * Holds the active tab constant, or 0 before the first switch; switchTab compares against it
	 * so a click on the tab already shown does nothing.
	 */
	private int _currentTab;
	private final int TAB_DOWNLOADED=1;
	private final int TAB_DOWNLOADING=2;
	
	private Button _downloadedTab_btn;
	private Button _downloadingTab_btn;
	private LinearLayout _otherPartContainer;
	
	public DownloadMainView(Activity context) {
		super(context);
		_activity=context;
		_activity.getLayoutInflater().inflate(R.layout.download_favery_view, this);
		//title txt
		TextView titleTxt=(TextView) findViewById(R.id.titleTxt_titleView);
		titleTxt.setText(_activity.getString(R.string.tab_download_main_view));
		
		// Starting at 0, which matches neither tab, lets the switchTab call at the end of the
		// constructor pass its guard: 0 != TAB_DOWNLOADED (1), so the downloaded page is built.
		_currentTab=0;
		_otherPartContainer=(LinearLayout) findViewById(R.id.otherPart_downloadFavView);
		_downloadedTab_btn=(Button) findViewById(R.id.downloaded_btn_downloadFavView);
		_downloadedTab_btn.setOnClickListener(new OnClickListener() {public void onClick(View v) {
			switchTab(TAB_DOWNLOADED);
		}});
		_downloadingTab_btn=(Button) findViewById(R.id.downloading_btn_downloadFavView);
		_downloadingTab_btn.setOnClickListener(new OnClickListener() {public void onClick(View v) {
			switchTab(TAB_DOWNLOADING);
		}});
		
		switchTab(TAB_DOWNLOADED);
	}
	/**
	 * Each real change destroys the old child and constructs a new one, so a page reloads its data
	 * from its manager every time it is opened. The active tab gets the regist_tab_bg background
	 * and black text, and the other gets the alpha_background drawable and grey text.
	 */
	private void switchTab(int tabType){
		if(this._currentTab!=tabType){
			this._currentTab=tabType;
			this.removeParts();
			switch(tabType){
			case TAB_DOWNLOADING:
				_downloadingView=new DownloadingView(_activity);
				_downloadedTab_btn.setBackgroundResource(R.drawable.alpha_background);
				_downloadedTab_btn.setTextColor(0xff999999);
				
				_downloadingTab_btn.setBackgroundResource(R.drawable.regist_tab_bg);
				_downloadingTab_btn.setTextColor(0xff000000);
				
				_otherPartContainer.addView(_downloadingView);
				break;
			case TAB_DOWNLOADED:
			// Any value other than TAB_DOWNLOADING falls through to the downloaded page.
			default:
				_downloadedView=new DownloadedView(_activity);
				_downloadedTab_btn.setBackgroundResource(R.drawable.regist_tab_bg);
				_downloadedTab_btn.setTextColor(0xff000000);
				
				_downloadingTab_btn.setBackgroundResource(R.drawable.alpha_background);
				_downloadingTab_btn.setTextColor(0xff999999);
				
				_otherPartContainer.addView(_downloadedView);
				break;
			}
		}
	}
	/**
	 * Calls onDestroy before removing each child so it unregisters from the event bus or stops its
	 * refresh timer; nulling the fields makes a second call do nothing.
	 */
	private void removeParts(){
		if(_downloadingView!=null){
			_downloadingView.onDestroy();
			_otherPartContainer.removeView(_downloadingView);
			_downloadingView=null;
		}
		if(_downloadedView!=null){
			_downloadedView.onDestroy();
			_otherPartContainer.removeView(_downloadedView);
			_downloadedView=null;
		}
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		System.out.println("DownloadMainView: ****onAttachedToWindow****");
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		System.out.println("DownloadMainView: ---onDetachedFromWindow----");
		// Off the window the screen is done, so the shown child is destroyed as on a tab switch.
		this.removeParts();
		super.onDetachedFromWindow();
	}
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		switch(visibility)
		{
		case View.VISIBLE:
			System.out.println("DownloadMainView:VISIBLE"+ "   isShown:"+this.isShown());
			if(this.isShown()){
			}
			break;
		case View.INVISIBLE:
			System.out.println("DownloadMainView:INVISIBLE");
			break;
		case View.GONE:
			System.out.println("DownloadMainView:GONE");
			break;
		default:break;
		}
		super.onVisibilityChanged(changedView, visibility);
	}
	
	
	
}
