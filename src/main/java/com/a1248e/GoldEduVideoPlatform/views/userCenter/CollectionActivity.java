/*
 * Lists the logged-in user's collected videos, fetched remotely through a GetCollectionsEngine
 * whose callbacks in _listener drive the screen. startFreshRemoteData starts a request only when
 * the user is logged in and no request is pending, and each callback clears _getDataWorker again.
 * On success the list becomes visible, the ids go to GlobalPublicMethordManager, and the activity
 * subscribes to EventBus so later CollectionsEvent deletions remove rows. onDestroy unsubscribes
 * and cancels any pending request.
 */
package com.a1248e.GoldEduVideoPlatform.views.userCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.adapters.CollectionsListItemAdapter;
import com.a1248e.GoldEduVideoPlatform.dataStruc.CollectionInfo;
import com.a1248e.GoldEduVideoPlatform.events.CollectionsEvent;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GetCollectionsEngine;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivitySupport;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CollectionActivity extends BaseActivitySupport {

	private ImageButton _back_btn;
	private ListView _ListView;
	private CollectionsListItemAdapter _listAdapter;
	private ArrayList<CollectionInfo> _listData;

	/**
	 * Non-null while a request is outstanding, since all four callbacks reset it;
	 * startFreshRemoteData checks it to avoid a second request, and cancelRequset uses it on
	 * destroy.
	 */
	private GetCollectionsEngine _getDataWorker;
	private LinearLayout _loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.collection_view);

		GlobalPublicMethordManager.getInstance().setRightIn(this);

		/* 设置顶部返回+标题栏 */
		TextView titleTxt = (TextView) this.findViewById(R.id.titleTxt_titleViewWithBackBtn);
		titleTxt.setText(this.getString(R.string.colection_module_name));

		_back_btn = (ImageButton) this.findViewById(R.id.backBtn_titleViewWithBackBtn);
		_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectionActivity.this.finish();
			}
		});
		
		// Tapping the loading panel retries the fetch; showLoadingError makes it clickable after a
		// failure and showLoading makes it unclickable while a request runs.
		_loadingView=(LinearLayout) findViewById(R.id.loadingParts_collectionView);_loadingView.setClickable(false);
		_loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFreshRemoteData();
			}
		});
		
		initListView();
		startFreshRemoteData();
	}
	
	private void initListView(){
		_listData = new ArrayList<CollectionInfo>();
		_listAdapter = new CollectionsListItemAdapter(this,_listData);
		_ListView = (ListView) findViewById(R.id.collectionlist_collectionView);
		_ListView.setDivider(getResources().getDrawable(R.drawable.linear_split_line));
		_ListView.setFooterDividersEnabled(true);
		_ListView.setAdapter(_listAdapter);
		// Stays invisible until the first successful load, so the loading panel is what the user
		// sees before that.
		_ListView.setVisibility(View.INVISIBLE);
	}
	
	private void startFreshRemoteData(){
		// Without a login there is no account name to query, so the panel shows a static
		// not-logged-in tip instead of a spinner.
		if (AppRunningStateManager.getInstance().get_isLogined()) {
			// Ignores repeated taps while a request is already pending.
			if(_getDataWorker==null){
				showLoading();
				_getDataWorker = new GetCollectionsEngine(SesionsTag.REQUEST_USER_COLLECTIONS,
						AppRunningStateManager.getInstance().get_currentLoginAccount().un, _listener);
			}
		} else {
			findViewById(R.id.progressBar_collectionView).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tipsTxt_collectionView)).setText("您还未登录，无法读取收藏夹数据！");
			_loadingView.setClickable(false);
		}
	}
	
	private void showLoading() {
		findViewById(R.id.progressBar_collectionView).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tipsTxt_collectionView)).setText("加载中...");
		_loadingView.setClickable(false);
	}

	/**
	 * Leaves the panel clickable so a tap on the error text calls startFreshRemoteData again.
	 */
	private void showLoadingError(String tips) {
		findViewById(R.id.progressBar_collectionView).setVisibility(View.GONE);
		TextView tipsView = (TextView) findViewById(R.id.tipsTxt_collectionView);
		tipsView.setText(tips);
		_loadingView.setClickable(true);
	}
	
	private GetCollectionsEngine.IGetCollectionsListener _listener = new GetCollectionsEngine.IGetCollectionsListener() {
		@Override
		public void onSus(String account, ArrayList<CollectionInfo> resData) {
			_ListView.setVisibility(View.VISIBLE);
			_loadingView.setVisibility(View.GONE);
			
			// Rows are appended to the same list the adapter was built with, so
			// notifyDataSetChanged is enough to redraw it.
			CollectionActivity.this._listData.addAll(resData);
			CollectionActivity.this._listAdapter.notifyDataSetChanged();
			
			// Collects only the ids, e.g. three items with ids 4, 9 and 12 become [4, 9, 12], and
			// passes them with the account to the shared manager.
			ArrayList<Integer> ids = new ArrayList<Integer>();
			for(CollectionInfo ci :resData)
				ids.add(ci.id);
			GlobalPublicMethordManager.getInstance().gotLastestCollectionsData(account, ids);
			
			CollectionActivity.this._getDataWorker = null;
			// Deletion events are only handled once data has loaded, since before that there are
			// no rows to remove.
			EventBus.getDefault().register(CollectionActivity.this);
		}

		@Override
		public void onFail() {
			CollectionActivity.this._getDataWorker = null;
			CollectionActivity.this.failHandler();
		}

		@Override
		public void onTokenFail(String account) {
			CollectionActivity.this.tokenFailHandler(account);
			CollectionActivity.this._getDataWorker = null;
		}

		@Override
		public void onDataWasEmpty() {
			CollectionActivity.this._getDataWorker = null;
			CollectionActivity.this.showLoadingError("你还没有收藏任何视频哦~");
		}
	};
	
	private void failHandler() {
		showLoadingError("获取收藏夹数据失败!\n点击可重新加载！");
	}

	private void tokenFailHandler(String account) {
		showLoadingError("获取收藏夹数据失败！");
		GlobalPublicMethordManager.getInstance().boardcastTokenFail(account);
	}
	
	/**
	 * Handles deletion results posted on EventBus; the method name makes the EventBus library
	 * deliver them on the main thread. A successful delete removes the first row whose id matches,
	 * and the break right after remove stops the for-each loop, which would otherwise throw
	 * ConcurrentModificationException on its next step.
	 */
	public void onEventMainThread(CollectionsEvent event){
		switch(event.get_eventType()){
		case CollectionsEvent.DELETEED_COLLECTION:
			simpleToast("取消收藏成功", Toast.LENGTH_SHORT);
			for(CollectionInfo ci : _listData){
				if(ci.id == event.get_id()){
					_listData.remove(ci);
					_listAdapter.notifyDataSetChanged();
					break;
				}
			}
			break;
		case CollectionsEvent.DELETING_FAIL_COLLECTION:
			simpleToast("取消收藏失败", Toast.LENGTH_SHORT);
			break;
		}
	}
	
	private void simpleToast(String content,int persistTime){
		GlobalPublicMethordManager.getInstance().toast(content, persistTime);
	}
	
	@Override
	protected void onDestroy() {
		// Registration only happens after a successful load, so the check skips unregistering an
		// activity that never subscribed.
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		cancelRequset();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the right-out transition paired with the right-in one started in onCreate.
		GlobalPublicMethordManager.getInstance().setRightOut(this);
	}
	
	private void cancelRequset(){
		if(_getDataWorker!=null)
			_getDataWorker.cancelRequset();
	}
}
