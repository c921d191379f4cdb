/*
 * Shows a paged, pull-to-refresh list of the videos for one topic id passed in the launching
 * intent. The PtrProActivity base calls getListView, getPtr and getLoadmoreContainerView to wire
 * the views, and startFreshRemoteData or startGetMoreRemoteData to load. Each batch goes through
 * SesionsEngine. Its callback appends the videos to _modelListData, drops repeated ids and builds
 * display rows in _getListArr, which the adapter was given. A tapped row plays one video, while
 * choice mode lets several be checked and played together. Collection results arrive as EventBus
 * events and update row flags, and _batchNo decides whether a batch rebuilds the rows (1) or
 * appends to them.
 */
package com.a1248e.GoldEduVideoPlatform.views.videos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.adapters.Lj_ListViewAdapterMain;
import com.a1248e.GoldEduVideoPlatform.callback.Lj_AdapterCallBackMain;
import com.a1248e.GoldEduVideoPlatform.components.PtrProActivity;
import com.a1248e.GoldEduVideoPlatform.dataStruc.Lj_ListDataInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.OptionalCategoryGroupData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.NormalVideoListSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.events.CollectionsEvent;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;
import com.a1248e.GoldEduVideoPlatform.utils.Lj_SetCollectClick;
import com.a1248e.GoldEduVideoPlatform.utils.Lj_SetDownloadClick;
import com.a1248e.GoldEduVideoPlatform.views.founds.CategoryFragment;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Lj_ZTListViewActivity extends PtrProActivity {

	private View _topBar;
	private ImageButton _back_btn,_find_btn;
	private Button _choice_btn,_play_btn,_comb_btn;
	private ListView _myListView;
	private PtrFrameLayout _myPFL;
	private LoadMoreListViewContainer _myLMLV;
	/**
	 * Display rows, one per entry of _modelListData at the same index. Adapter callback positions
	 * and item-click positions index into this list.
	 */
	private ArrayList<Lj_ListDataInfo> _getListArr;
	private Lj_ListViewAdapterMain _myAdapter;
	private String _titleName,_ztID;
	/**
	 * Page number sent as "batchNo". Refresh resets it to 1 and load-more increments it.
	 */
	private int _batchNo;
	/**
	 * Per-index "0"/"1" flag strings, filled with "0" by onCombModelListData and read at the same
	 * index as _modelListData, so every new row starts unchecked, uncollected and not downloaded.
	 */
	private List<String> _checkBoolArr = new ArrayList<String>(),
			_collectBoolArr = new ArrayList<String>(),
			_downloadBoolArr = new ArrayList<String>();
	/**
	 * Collection ids of the logged-in account. It stays empty when no one has logged in.
	 */
	private ArrayList<Integer> _collectArr = new ArrayList<Integer>();
	/**
	 * Every video loaded so far across batches, in load order, with repeated ids removed after
	 * each batch.
	 */
	private ArrayList<VideoInfo> _modelListData = new ArrayList<VideoInfo>();
	private int _currentModel;
	/**
	 * Categories last confirmed in CategoryFragment. An empty array means no earlier choice, and a
	 * non-empty one is passed back to preselect the dialog.
	 */
	private String[] _combChoiceArr = new String[]{};
	private Boolean _topBarBool = false,_checkShowBool = false;
	private ArrayList<VideoInfo> _intentArrList;
	private ArrayList<OptionalCategoryGroupData> _modelCombData;


	/**
	 * Stores a copy of the confirmed selection, then restarts loading from batch 1 through
	 * onSetFresh.
	 */
	private CategoryFragment.IOnComfirmListener onCombViewClick = new CategoryFragment.IOnComfirmListener(){

		@Override
		public void onComfirm(DialogFragment dialog, String[] $_selecteds) {
			dialog.dismiss();
			_combChoiceArr = $_selecteds.clone();
			onSetFresh();
		}
	};

	private View.OnClickListener onBtnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.backBtn_ztvideoListView){
				finish();
			}else if(v.getId() == R.id.findBtn_ztvideoListView){
				onFindPage();
			}else if(v.getId() == R.id.choiceBtn_ztvideoListView){
				// Toggles choice mode: the checkboxes and play button are either shown or hidden.
				if(!_checkShowBool){
					onShowCheckBox(true);
					_checkShowBool = true;
				}else{
					onShowCheckBox(false);
					_checkShowBool = false;
				}
			}else if(v.getId() == R.id.combBtn_ztvideoListView){
				onAddCombView();
			}else if(v.getId() == R.id.playBtn_ztvideoListView){
				// The adapter returns the checked ids, and onCombChoiceData maps them back to full
				// VideoInfo objects before playing.
				_intentArrList = onCombChoiceData(_myAdapter.getCheckListArr());
				onPlayPage();
			}
		}
	};

	private Lj_AdapterCallBackMain _listViewCallBack = new  Lj_AdapterCallBackMain(){

		@Override
		public void onDownloadClickCallBack(int __position) {
			// The position indexes _getListArr, the same list the adapter shows.
			Lj_SetDownloadClick.getInstance().onDownloadClick(_getListArr.get(__position));
		}

		@Override
		public void onCollectClickCallBack(int __position) {
			// Passes the row's id, a flag derived from its collect value, and its name.
			Lj_SetCollectClick.getInstance().onCollectClick(_getListArr.get(__position).id,_getListArr.get(__position).collect == "0",_getListArr.get(__position).name);
		}
	};

	SesionsEngine.ISesionsCallback onGetModelDataCallback = new SesionsEngine.ISesionsCallback(){

		@Override
		public void onSesionResponse(SesionsOrgData $_resultState) {
			// reply codes: 1 success, 0 failure, 2 server error, 5 account logged in elsewhere
			switch ($_resultState.get_replyResult()) {
				case SesionsResultState.REQUEST_SUCCECC:
					NormalVideoListSeseionData _data = (NormalVideoListSeseionData)$_resultState.get_data();
					// list states: 1 has results, 0 no data, 2 unknown failure
					switch (_data.get_state()) {
						// Appends the batch, removes repeated ids, then builds rows. A batch
						// smaller than dataNumsPerBatch is the last page, so load-more ends with
						// hasMore false; for example, 12 results against 20 per batch stops
						// paging.
						case 1:
						System.out.println("lj-----get songlist data---连接网络成功-----有结果");
							onShowTopBar();
							_modelListData.addAll(_data.resData);
							onFindSameData();
							onCombModelListData();
							_myPFL.refreshComplete();
							_myAdapter.notifyDataSetChanged();
							if(_data.resData.size() < _data.dataNumsPerBatch){
								_myLMLV.loadMoreFinish(false, false, null);
							}else{
								_myLMLV.loadMoreFinish(false, true, null);
							}
							break;
						case 0:
							// With earlier videos loaded, only paging stops. With nothing loaded,
							// the empty message is shown and any rows are dropped.
							if(_modelListData.size() != 0){
								_myLMLV.loadMoreFinish(false, false, null);
							}else{
								_myPFL.refreshComplete();
							_myLMLV.loadMoreFinish(true, false, "没有更多相关的视频数据");
								_getListArr.clear();
								_myAdapter.notifyDataSetChanged();
							}
						System.out.println("lj-----get songlist data---连接网络成功-----没有数据");
							break;
						case 2:
							onGetDataWrong();
						System.out.println("lj-----get songlist data---连接网络成功-----未知失败");
							break;
						default:
							break;
					}
					break;
				case SesionsResultState.REQUEST_FAIL:
					onGetDataWrong();
					System.out.println("lj-----get songlist data--------普通失败");
					break;
				case SesionsResultState.REQUEST_JSON_ERROR:
					onGetDataWrong();
					System.out.println("lj-----get songlist data--------服务器返回出问题");
					break;
				case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
					onGetDataWrong();
					System.out.println("lj-----get songlist data--------涨帐号在其它地方登录，发送广播");
					break;
				default:
					break;
			}
		}
	};

	private AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener(){


		@Override
		public void onItemClick(AdapterView<?> parent, View __view, int __position, long __id) {
			// Rows whose resRate fails checkRate only show a toast, without changing the check
			// flag or playing.
			if(!GlobalPublicMethordManager.getInstance().checkRate(_getListArr.get(__position).resRate)){
				GlobalPublicMethordManager.getInstance().toast("你没有权限观看这个视频!\n请联系示例学堂官网客服，进行购买观看该视频的权限卡。",0);
			}else{
				// Flips the row's check flag. Outside choice mode it then plays just this video,
				// and onPlayPage resets every check to "0" again.
				if(_getListArr.get(__position).check == "1"){
					_getListArr.get(__position).check = "0";
				}else{
					_getListArr.get(__position).check = "1";
				}

				_myAdapter.notifyDataSetChanged();

				if(!_checkShowBool){
					ArrayList<Integer> __arr = new ArrayList<Integer>();
					__arr.add(_getListArr.get(__position).id);
					_intentArrList = onCombChoiceData(__arr);
					onPlayPage();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalPublicMethordManager.getInstance().setRightIn(this);
		// Set before any loading, and myGetIntent must run before the title text is set from
		// _titleName.
		_batchNo = 1;
		myGetIntent();
		_topBar = this.findViewById(R.id.topBar_ztvideoListView);
		TextView __titleText = (TextView)this.findViewById(R.id.nameText_ztvideoListView);
		__titleText.setText(_titleName);
		_back_btn = (ImageButton)this.findViewById(R.id.backBtn_ztvideoListView);
		_back_btn.setOnClickListener(onBtnClick);
		_choice_btn = (Button)this.findViewById(R.id.choiceBtn_ztvideoListView);
		_choice_btn.setOnClickListener(onBtnClick);
		_comb_btn = (Button)this.findViewById(R.id.combBtn_ztvideoListView);
		_comb_btn.setOnClickListener(onBtnClick);
		_play_btn = (Button)this.findViewById(R.id.playBtn_ztvideoListView);
		_play_btn.setOnClickListener(onBtnClick);
		_find_btn = (ImageButton)this.findViewById(R.id.findBtn_ztvideoListView);
		_find_btn.setOnClickListener(onBtnClick);
		// _myLMLV and _getListArr are assigned only in the getter overrides, so this relies on
		// super.onCreate having already called them.
		if(AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
			onSetFresh();
		}else{
			_myLMLV.loadMoreFinish(true, false, "没有网络");
		}

		// Registration is what delivers onEventMainThread. Both finish and onDestroy unregister.
		EventBus.getDefault().register(this);

	}

	/**
	 * Greenrobot EventBus finds this method by its name and calls it on the main thread. Only the
	 * two success types change row flags, while failures just show a toast.
	 */
	public void onEventMainThread(CollectionsEvent $_event){
		// event types: 0 cancel ok, 1 add ok, 2 cancel failed, 3 add failed
		switch ($_event.get_eventType()) {
			case CollectionsEvent.DELETEED_COLLECTION:
				GlobalPublicMethordManager.getInstance().toast("取消收藏成功",Toast.LENGTH_SHORT);
				onFreshCollectData($_event);
				break;
			case CollectionsEvent.ADDED_COLLECTION:
				GlobalPublicMethordManager.getInstance().toast("添加收藏成功",Toast.LENGTH_SHORT);
				onFreshCollectData($_event);
				break;
			case CollectionsEvent.DELETING_FAIL_COLLECTION:
				GlobalPublicMethordManager.getInstance().toast("取消收藏失败",Toast.LENGTH_SHORT);
				break;
			case CollectionsEvent.ADDING_FAIL_COLLECTION:
				GlobalPublicMethordManager.getInstance().toast("添加收藏失败",Toast.LENGTH_SHORT);
				break;
		}
	}


	/**
	 * Flags change only when a user is logged in and the event's account name equals theirs. Every
	 * row with the event's id is set, and the adapter is notified in all cases.
	 */
	private void onFreshCollectData(CollectionsEvent $_event){
		if(AppRunningStateManager.getInstance().get_isLogined()){
			String _myName = AppRunningStateManager.getInstance().get_currentLoginAccount().un;
			if(_myName.equals($_event.get_un())){
				for(int i = 0; i < _getListArr.size(); i++){
					if(_getListArr.get(i).id == $_event.get_id()){
						if($_event.get_eventType() == CollectionsEvent.ADDED_COLLECTION){
							_getListArr.get(i).collect = "1";
						}else{
							_getListArr.get(i).collect = "0";
						}
					}
				}
			}
		}
		_myAdapter.notifyDataSetChanged();
	}


	/**
	 * Drops the visible rows and resets to batch 1, then asks the base class to refresh via
	 * setAutoFresh(true).
	 */
	private void onSetFresh(){
		if(_getListArr.size() != 0){
			_getListArr.clear();
			_myAdapter.notifyDataSetChanged();
		}
		_batchNo = 1;
		setAutoFresh(true);
	}

	/**
	 * The SesionsTag.LJ_MODEL_DATA tag is what onCancelSubmit cancels, so both must match.
	 */
	private void onGetModelListData(){
		// Request parameters: the topic id from the intent and the 1-based batch number as a
		// string.
		HashMap<String,String> __map = new HashMap<String,String>();
		__map.put("id",_ztID);
		__map.put("batchNo",String.valueOf(_batchNo));
		SesionsEngine.getInstance()
		.submit(SesionsConnectingType.NORMAL,SesionsTag.LJ_MODEL_DATA,0,SesionsProtocol.PROTOCOL_GET_ZT_LIST_DATA,__map,onGetModelDataCallback,null);
	}

	/**
	 * For each i, removes the first other index j with the same id, then moves to the next i. For
	 * example, ids [5,7,5] become [5,7], because i=0 matches j=2.
	 */
	private void onFindSameData(){
		for(int i = 0; i < _modelListData.size(); i++){
			for(int j = 0; j < _modelListData.size(); j++){
				if(_modelListData.get(i).id == _modelListData.get(j).id){
					if(i != j){
						_modelListData.remove(j);
						break;
					}
				}
			}
		}
	}


	private void onGetDataWrong(){
		// A failed first batch (a pull) also drops the rows of the videos it cleared.
		if(_batchNo == 1){
			_getListArr.clear();
			_myAdapter.notifyDataSetChanged();
		}
		// Ends both the pull and load-more with the error message. hasMore false stops further
		// paging until a refresh.
		_myPFL.refreshComplete();
		_myLMLV.loadMoreFinish(true, false, "加载数据失败");
	}



	/**
	 * Cancels by tag, so these must match the tags used in submit.
	 */
	private void onCancelSubmit(){
		SesionsEngine.getInstance().cancel(SesionsTag.LJ_MODEL_CHOICE);
		SesionsEngine.getInstance().cancel(SesionsTag.LJ_MODEL_DATA);
	}

	/**
	 * Batch 1 resets rows and flags and leaves choice mode. Later batches only append.
	 */
	private void onCombModelListData(){
		if(_batchNo == 1){
			_getListArr.clear();
			_checkBoolArr.clear();
			_collectBoolArr.clear();
			_downloadBoolArr.clear();
			onShowCheckBox(false);
		}
		for(int i = 0; i < _modelListData.size(); i++){
			_checkBoolArr.add("0");
			_collectBoolArr.add("0");
			_downloadBoolArr.add("0");
		}

		// Starts at the current row count, so only videos added since the last batch get rows. For
		// example, with 20 rows and 35 videos, rows are built for indices 20 to 34.
		for(int i = _getListArr.size(); i < _modelListData.size(); i++){
			Lj_ListDataInfo map = new Lj_ListDataInfo();
			map.id = _modelListData.get(i).id;
			map.name = _modelListData.get(i).name;
			map.check = _checkBoolArr.get(i);
			map.collect = _collectBoolArr.get(i);
			map.download = _downloadBoolArr.get(i);
			map.rateName = _modelListData.get(i).rateName;
			map.resRate = _modelListData.get(i).resRate;
			map.iconUrl = _modelListData.get(i).iconUrl;
			map.resUrl = _modelListData.get(i).resUrl;
			_getListArr.add(map);
		}
		// Collected state is applied after the rows exist, since it is matched against row ids.
		onGetCollectData();
	}

	private void onGetCollectData(){
		if(AppRunningStateManager.getInstance().get_isLogined()){
			// When no one is logged in, the earlier value is kept.
			_collectArr = AppRunningStateManager.getInstance().get_currentLoginAccount().collections;
		}
		onCombCollectData();
	}

	/**
	 * Marks rows whose id appears in _collectArr and never clears a flag. The int id is boxed so
	 * that equals compares values against the Integer elements.
	 */
	private void onCombCollectData(){
		for(int i = 0; i < _getListArr.size(); i++){
			for(int j = 0; j < _collectArr.size(); j++){
				if(Integer.valueOf(_getListArr.get(i).id).equals(_collectArr.get(j))){
					_getListArr.get(i).collect = "1";
					break;
				}
			}
		}
	}

	/**
	 * "type" becomes the page title and playlist title, and "ztid" is sent as the request id.
	 */
	private void myGetIntent(){
		Intent intent = getIntent();
		_titleName = intent.getStringExtra("type");
		_ztID = intent.getStringExtra("ztid");
	}

	private void onShowTopBar(){
		_topBar.setVisibility(View.VISIBLE);
		if(_topBarBool){
			_comb_btn.setVisibility(View.VISIBLE);
		}else{
			_comb_btn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Keeps the adapter's flag and this activity's flag equal. The combination button is hidden in
	 * choice mode and shown again afterwards only when _topBarBool is true.
	 */
	private void onShowCheckBox(Boolean setVisi){
		_myAdapter._checkShowBool = setVisi;
		_checkShowBool = setVisi;
		if(setVisi){
			_play_btn.setVisibility(View.VISIBLE);
			_choice_btn.setText("取消");
			_comb_btn.setVisibility(View.INVISIBLE);
		}else if(setVisi == false){
			_play_btn.setVisibility(View.GONE);
			_choice_btn.setText("选择");
			if(_topBarBool){
				_comb_btn.setVisibility(View.VISIBLE);
			}
		}
		_myAdapter.notifyDataSetChanged();
	}

	private void onAddCombView(){
		CategoryFragment _combView = new CategoryFragment();
		// Reuses the earlier selection when there is one, so the dialog opens with it preselected.
		if(_combChoiceArr.length == 0){
			_combView.setData(_modelCombData);
		}else{
			_combView.setData(_modelCombData, _combChoiceArr);
		}
		FragmentTransaction __ft = getSupportFragmentManager().beginTransaction();
		__ft.add(_combView,"optionDialog");
		__ft.commit();
		// commit only schedules the transaction, so the listener is in place before the dialog
		// appears.
		_combView.setOnComfirmListener(onCombViewClick);
	}


	private void onFindPage(){
		Intent __it = new Intent();
		__it.setClass(this,Lj_FindPageActivity.class);
		startActivity(__it);
	}

	/**
	 * The result follows the order of _modelListData, not of __getArr, and ids not loaded are
	 * skipped. For example, loaded ids [3,8,5] with __getArr [5,3] give [3,5].
	 */
	private ArrayList<VideoInfo> onCombChoiceData(ArrayList<Integer> __getArr){
		ArrayList<VideoInfo> __myArr = new ArrayList<VideoInfo>();
		for(int i = 0; i < _modelListData.size(); i++){
			for(int j = 0; j < __getArr.size(); j++){
				if(Integer.valueOf(_modelListData.get(i).id).equals(__getArr.get(j))){
					__myArr.add(_modelListData.get(i));
					break;
				}
			}
		}
		return __myArr;
	}

	/**
	 * Leaves choice mode and clears every check before handing the title and chosen videos to
	 * playVidoes.
	 */
	private void onPlayPage(){
		onShowCheckBox(false);
		for(int i = 0; i < _getListArr.size(); i++){
			_getListArr.get(i).check = "0";
		}
		_myAdapter.notifyDataSetChanged();

		GlobalPublicMethordManager.getInstance().playVidoes(this,_titleName,_intentArrList);
	}


	@Override
	protected int getContentViewId() {
		return R.layout.lj_ztvoidolistview_page;
	}

	@Override
	protected ListView getListView() {
		// The row list and adapter are created here. getLoadmoreContainerView sets this adapter on
		// _myListView, so it must run after this method.
		_myListView = (ListView) this.findViewById(R.id.list_ztvideoListView);
		_getListArr = new ArrayList<Lj_ListDataInfo>();
		_myAdapter = new Lj_ListViewAdapterMain(getApplicationContext(),_getListArr,_listViewCallBack);
		_myListView.setFooterDividersEnabled(false);
		_myListView.setDivider(this.getResources().getDrawable(R.drawable.linear_split_line));
		_myListView.setOnItemClickListener(onListViewItemClick);
		return _myListView;
	}

	@Override
	protected PtrFrameLayout getPtr() {
		_myPFL = (PtrFrameLayout) this.findViewById(R.id.ptr_ztvideoListView);
		return _myPFL;
	}

	@Override
	protected LoadMoreListViewContainer getLoadmoreContainerView() {
		_myLMLV = (LoadMoreListViewContainer) findViewById(R.id.load_more_container_ztvideoListView);
		_myLMLV.useDefaultFooter();
		// The adapter built in getListView is attached here, which is why that method must run
		// first.
		_myListView.setAdapter(_myAdapter);
		return _myLMLV;
	}

	@Override
	protected void cancelRequset() {
		onCancelSubmit();
	}

	@Override
	protected void startFreshRemoteData() {
		// Without a network, both videos and rows are cleared, and the pull and load-more are
		// closed with the no-network message.
		if(!AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
			_getListArr.clear();
			_modelListData.clear();
			_myAdapter.notifyDataSetChanged();
			_myLMLV.loadMoreFinish(true, false, "没有网络");
			_myPFL.refreshComplete();
		}else{
			// Only the loaded videos are cleared here. The rows are rebuilt when batch 1 arrives, or
			// dropped when it is empty or fails.
			_modelListData.clear();
			_batchNo = 1;
			onGetModelListData();
		}
	}

	@Override
	protected void startGetMoreRemoteData() {
		// Incremented before the request. If it fails, onGetDataWrong sees a batch above 1 and
		// keeps the existing rows.
		_batchNo++;
		onGetModelListData();
	}

	@Override
	public void finish() {
		super.finish();
		// Pending requests are cancelled and events unsubscribed as the page closes, so no
		// callback updates this activity afterwards.
		onCancelSubmit();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		GlobalPublicMethordManager.getInstance().setRightOut(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onCancelSubmit();
		// The isRegistered check prevents a second unregister after finish has already done it.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}



}
