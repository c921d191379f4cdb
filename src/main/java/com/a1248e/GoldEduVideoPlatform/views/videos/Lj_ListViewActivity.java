/*
 * Shows a pull-to-refresh, load-more list of songs, stories or the third video category, picked by
 * matching the "type" intent extra against string resources. A pull resets the batch number to 1,
 * then for songs and stories first fetches the category groups before requesting list data;
 * onGetModelDataCallback appends each batch to _modelListData, which onCombModelListData turns
 * into adapter rows in _getListArr. Row taps either play one video or, in selection mode, toggle
 * check flags that the play button later collects. Favourite changes arrive through EventBus and
 * patch the collect flag of matching rows.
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
import com.a1248e.GoldEduVideoPlatform.constants.UMEvents;
import com.a1248e.GoldEduVideoPlatform.dataStruc.Lj_ListDataInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.OptionalCategoryGroupData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AppCategoryGroupSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AppsCategorySeseionData;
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
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 视频，歌曲，故事 的列表
 * 
 * 继承PtrProActivity 的下拉刷新，上拉加载
 * 
 */

public class Lj_ListViewActivity extends PtrProActivity{

	//返回按钮
	private ImageButton _back_btn;
	//选择、取消按钮
	private Button _choice_btn;
	//组合按钮
	private Button _comb_btn;
	//播放按钮，播放选中的列表
	private Button _play_btn;
	//查询按钮
	private ImageButton _find_btn;
	
	//listview
	private ListView _myListView;
	//下拉刷新
	private PtrFrameLayout _myPFL;
	//上拉加载更多
	private LoadMoreListViewContainer _myLMLV;
	//我的listview的适配器
	private Lj_ListViewAdapterMain _myAdapter;
	
	//选中状态，"1"选中，"0"未选中
	private ArrayList<String> _checkBoolArr = new ArrayList<String>();
	//收藏状态，"1"已收藏，"0"未收藏
	private ArrayList<String> _collectBoolArr = new ArrayList<String>();
	//下载按钮的变量
	private ArrayList<String> _downloadBoolArr = new ArrayList<String>();
	//listview中的数据结构
	private ArrayList<Lj_ListDataInfo> _getListArr;
	//向视频播放页传递的列表（选中）
	private ArrayList<VideoInfo> _intentArrList;
	
	//传过来的标题
	private String _titleName;
	//我的收藏的id数组
	private ArrayList<Integer> _collectArr = new ArrayList<Integer>();
	
	//当前案件的标题类型
	private int _currentModel;
	//选择下面列表item的顶部组合控件的显示与否
	private View _topBar;
	//当前请求的批次号
	private int _batchNo;
	//顶部组合按钮是否显示
	private Boolean _topBarBool = false;
	//选择、取消功能显隐的变量,默认隐藏
	private Boolean _checkShowBool = false;
	//model结果的数据，通过获取seseion返回：小数据数组
	private ArrayList<VideoInfo> _modelListData = new ArrayList<VideoInfo>();
	//组合category数据
	private ArrayList<OptionalCategoryGroupData> _modelCombData;
	//组合调data用到的idarr
	private String[] _combChoiceArr = new String[0];
	
	//歌曲,故事,呆呆
	final private int MODEL_SONG = 0;
	final private int MODEL_STORY = 1;
	final private int MODEL_DAIDAI = 2;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must come first: _myLMLV, _myPFL, _getListArr and _myAdapter are only
		// assigned in getListView, getPtr and getLoadmoreContainerView, and the code below uses
		// them.
		super.onCreate(savedInstanceState);
		//进入动画
		GlobalPublicMethordManager.getInstance().setRightIn(this);
		
		// Batch 1 means the first page; later pages count up from here in startGetMoreRemoteData.
		_batchNo = 1;
		//获取来自上级页面的intent数据
		myGetIntent();
		
		_topBar = findViewById(R.id.topBar_videoListView);
		
		TextView __titleText = (TextView) findViewById(R.id.nameText_videoListView);
		__titleText.setText(_titleName);
		
		_back_btn = (ImageButton) findViewById(R.id.backBtn_videoListView);
		_back_btn.setOnClickListener(onBtnClick);
		_choice_btn = (Button) findViewById(R.id.choiceBtn_videoListView);
		_choice_btn.setOnClickListener(onBtnClick);
		_comb_btn = (Button) findViewById(R.id.combBtn_videoListView);
		_comb_btn.setOnClickListener(onBtnClick);
		_play_btn = (Button) findViewById(R.id.playBtn_videoListView);
		_play_btn.setOnClickListener(onBtnClick);
		_find_btn = (ImageButton) findViewById(R.id.findBtn_videoListView);
		_find_btn.setOnClickListener(onBtnClick);
				
		//首次如果网络可用，先下拉一次,不可用显示
		if(AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
			// onSetFresh reads _getListArr, so it only works once getListView has created it.
			onSetFresh();
		}else{
			_myLMLV.loadMoreFinish(true, false, "没有网络");
		}
		
		//注册eventbus事件
    	EventBus.getDefault().register(this);	
    	
		getSharedPreferences("SP", MODE_PRIVATE);
	}
	
	
   /**
    * EventBus calls this on the main thread because of the onEventMainThread name, so it may touch
    * views and the adapter directly.
    */
   public void onEventMainThread(CollectionsEvent $_event){
	   switch ($_event.get_eventType()) {
			case CollectionsEvent.DELETEED_COLLECTION:
				//取消收藏成功
				GlobalPublicMethordManager.getInstance().toast("取消收藏成功", Toast.LENGTH_SHORT);
				//跟新收藏小数据
				onFreshCollectData($_event);
				break;
			case CollectionsEvent.ADDED_COLLECTION:
				//添加收藏按钮跟新界面
				GlobalPublicMethordManager.getInstance().toast("添加收藏成功", Toast.LENGTH_SHORT);
				//跟新收藏小数据
				onFreshCollectData($_event);
				break;
			case CollectionsEvent.DELETING_FAIL_COLLECTION:
				GlobalPublicMethordManager.getInstance().toast("取消收藏失败", Toast.LENGTH_SHORT);
				break;
			case CollectionsEvent.ADDING_FAIL_COLLECTION:
				GlobalPublicMethordManager.getInstance().toast("添加收藏失败", Toast.LENGTH_SHORT);
				break;
		}
   }
	
	
	//跟新收藏小数据
	private void onFreshCollectData(CollectionsEvent $_event){
		//如果现在是登陆状态,就将小数据_getListArr的对应id的收藏数据也跟新，已防做新的数据上来时候，收藏数据仍然跟开始一样错误
				if(AppRunningStateManager.getInstance().get_isLogined()){
					// Events for another account are ignored, so rows only follow the favourites
					// of the account now logged in.
					String _myName = AppRunningStateManager.getInstance().get_currentLoginAccount().un;
					//只处理当前账号的收藏事件
					if(_myName.equals($_event.get_un())){
						for (int i = 0; i < _getListArr.size(); i++) {
							//如果该收藏数据在小数据中，就跟新
							if(_getListArr.get(i).id == $_event.get_id()){
								//根据状态
								if($_event.get_eventType() == CollectionsEvent.ADDED_COLLECTION){
									_getListArr.get(i).collect = "1";
								}else{
									_getListArr.get(i).collect = "0";
								}
							}
						}
					}
				}
				// The adapter is refreshed even when nothing changed, e.g. when logged out.
				_myAdapter.notifyDataSetChanged();
	}
	
	private void onSetFresh(){
		//如果有老的数据，清空
		if(_getListArr.size()!=0){
			_getListArr.clear();
			_myAdapter.notifyDataSetChanged();
		}
		// Together with the clear above, the next response is treated as a first page and rebuilds
		// the rows from index 0.
		_batchNo = 1;
		setAutoFresh(true, 300);
	}
	
	/**
	 * A visible combination button means categories were already loaded, so only list data is
	 * requested; otherwise songs and stories fetch categories first through onCheckCombCallback,
	 * and the third model goes straight to list data without a category filter.
	 */
	private void onSendCombData(){
		//组合按钮已显示，直接请求数据
		if(_comb_btn.getVisibility() == View.VISIBLE){
			_topBarBool = true;
			onSendModelListData();
		}else{
			//歌曲分类
			if(_currentModel == MODEL_SONG){
				SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL, SesionsTag.LJ_MODEL_CHOICE, 0, SesionsProtocol.PROTOCOL_GET_SONG_CATEGORY, null, onCheckCombCallback, null);
			}else if(_currentModel == MODEL_STORY){
			//故事分类
				SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL, SesionsTag.LJ_MODEL_CHOICE, 0, SesionsProtocol.PROTOCOL_GET_STORY_CATEGORY, null, onCheckCombCallback, null);
			}else{
				_topBarBool = false;
				onSendModelListData();
			}
		}
	}
	
	//获取组合功能
	private CategoryFragment.IOnComfirmListener onCombViewClick = new CategoryFragment.IOnComfirmListener() {
		
		// Called by the category dialog; the chosen ids replace any earlier choice and are sent as
		// the "id" filter by onSendModelListData.
		@Override
		public void onComfirm(DialogFragment view, String[] $_selecteds) {
			view.dismiss();
			// The array is cloned, so later changes inside the dialog do not alter the stored
			// filter.
			_combChoiceArr = $_selecteds.clone();
			
			//友盟数据
			if(_currentModel == MODEL_SONG){
				for (int i = 0; i < _combChoiceArr.length; i++) {
					MobclickAgent.onEvent(Lj_ListViewActivity.this, UMEvents.CATEGORY_SELECTED_IN_SONG, getCategorySelectedNameById(_combChoiceArr[i]));
				}
			}else if(_currentModel == MODEL_STORY){
				for (int i = 0; i < _combChoiceArr.length; i++) {
					MobclickAgent.onEvent(Lj_ListViewActivity.this, UMEvents.CATEGORY_SELECTED_IN_STORY, getCategorySelectedNameById(_combChoiceArr[i]));
				}
			}
			
			//调用下拉方法，清空老的数据，重新显示新的组合的数据
			onSetFresh();
		}
	};
	
	//适配器的按钮点击事件
	private Lj_AdapterCallBackMain _listViewCallBack  = new Lj_AdapterCallBackMain() {

		//下载
		@Override
		public void onDownloadClickCallBack(int __position) {
			// The position is the ListView position, which matches the index in _getListArr
			// because the adapter was built on that list.
			Lj_SetDownloadClick.getInstance().onDownloadClick(_getListArr.get(__position));
		}
		
		//收藏按钮
		@Override
		public void onCollectClickCallBack(int __position) {
			// The second argument is true when the row is not yet a favourite, so one button both
			// adds and removes.
			Lj_SetCollectClick.getInstance().onCollectClick
			(_getListArr.get(__position).id, _getListArr.get(__position).collect=="0", _getListArr.get(__position).name);
		}
	};

	private View.OnClickListener onBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//返回按钮
			if(v.getId() == R.id.backBtn_videoListView){
				finish();
			}else if(v.getId() == R.id.findBtn_videoListView){
				onFindPage();
			}
			//选择，取消
			else if(v.getId() == R.id.choiceBtn_videoListView){
				// The button toggles selection mode; onShowCheckBox also sets _checkShowBool, so
				// the assignments here only repeat it.
				if(_checkShowBool == false){
					onShowCheckBox(true);
					_checkShowBool = true;
				}else{
					onShowCheckBox(false);
					_checkShowBool = false;
				}
			}
			//组合按钮
			else if(v.getId() == R.id.combBtn_videoListView){
				//跳转到选择分类界面
				onAddCombView();
			}
			//播放按钮，播放选中的视频
			else if(v.getId() == R.id.playBtn_videoListView){
				// The adapter supplies the ids of checked rows; onCombPlayData maps them back to
				// full VideoInfo objects.
				_intentArrList = onCombPlayData(_myAdapter.getCheckListArr());
				onPlayPage();
			}
		}
	};
	
	private SesionsEngine.ISesionsCallback onCheckCombCallback = new SesionsEngine.ISesionsCallback() {
		
		@Override
		public void onSesionResponse(SesionsOrgData $_resultState) {
			// Every failure ends in onGetDataWrong, which stops the refresh spinner and shows a
			// failure footer.
			switch ($_resultState.get_replyResult()) {
			//普通类型失败
			case SesionsResultState.REQUEST_FAIL:
				onGetDataWrong();
				System.out.println("lj-----get comb data------普通失败");
				break;
			//服务器返回出问题
			case SesionsResultState.REQUEST_JSON_ERROR:
				onGetDataWrong();
				System.out.println("lj-----get comb data------服务器返回出问题");
				break;
			//涨帐号在其它地方登录，发送广播
			case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
				onGetDataWrong();
				System.out.println("lj-----get comb data------涨帐号在其它地方登录，发送广播");
				break;
			//请求成功那
			case SesionsResultState.REQUEST_SUCCECC:
				//解析数据
				AppsCategorySeseionData _data = (AppsCategorySeseionData) $_resultState.get_data();
				// State 1 stores the category groups and enables the combination button, state 0
				// sends the list request without categories, and state 2 ends as a failure without
				// a list request.
				switch (_data.get_state()) {
				//有结果
				case 1:
					System.out.println("lj-----get comb data---连接网络成功-----有结果");
					//做组合分类数据准备
					//设置为有category
					_topBarBool = true;
					//整理分类的解析数据，用于dialog显示
					_modelCombData = parseSessionCategoryDataToLocal(_data.groups);
					//发送请求data
					onSendModelListData();
					break;
				
				//无结果
				case 0:
					//因为无结果，没有组合菜单，所以topBar设值为false
					_topBarBool = false;
					System.out.println("lj-----get comb data---连接网络成功-----无分类功能");
					onSendModelListData();
					break;
					
				//错误
				case 2:
					onGetDataWrong();
					System.out.println("lj-----get comb data---连接网络成功-----未知失败");
					break;
				}
				break;
			}
		}
	};
	
	/**
	 * Shared by both callbacks; on a later batch the rows already shown are kept and only the
	 * footer reports the failure.
	 */
	private void onGetDataWrong(){
		// A failed first batch (a pull) also drops the rows of the videos it cleared.
		if(_batchNo == 1){
			_getListArr.clear();
			_myAdapter.notifyDataSetChanged();
		}
		_myPFL.refreshComplete();
		_myLMLV.loadMoreFinish(true, false, "加载数据失败");
	}
	
	//将分类数据转换为本地结构
	private ArrayList<OptionalCategoryGroupData> parseSessionCategoryDataToLocal(ArrayList<AppCategoryGroupSeseionData> $_data){
		// Copies each server group into the local structure the category dialog takes; itemsName
		// and itemsId are parallel lists, so index k of one names index k of the other.
		ArrayList<OptionalCategoryGroupData> _categoryData = new ArrayList<OptionalCategoryGroupData>();
		OptionalCategoryGroupData __oneLocalData;
		for (AppCategoryGroupSeseionData __appCategoryGroupSeseionData : $_data) {
			 __oneLocalData = new OptionalCategoryGroupData();
			 //category视图
			 __oneLocalData.titleStr = __appCategoryGroupSeseionData.titleStr;
			 //dialog界面显示名字
			 __oneLocalData.itemsName = __appCategoryGroupSeseionData.items;
			 //组合时使用的id
			 __oneLocalData.itemsId = __appCategoryGroupSeseionData.itemsId;
			 _categoryData.add(__oneLocalData);
		}
		return _categoryData;
	}
	
	/**
	 * Wraps each id in single quotes and appends a comma, e.g. {"3","7"} gives "'3','7'," with the
	 * trailing comma kept; an empty array gives "".
	 */
	private String onSetCombDataId(String [] __setArr){
		String __combDataId = "";
		for (int i = 0; i < __setArr.length; i++) {
			__combDataId += "'"+__setArr[i]+"',";
		}
		return __combDataId;
	}
	
	//获取列表数据的回调
	SesionsEngine.ISesionsCallback onGetModelDataCallback = new SesionsEngine.ISesionsCallback() {
		
		// Serves both pull-to-refresh (batch 1) and load-more (batch 2 and up) responses.
		@Override
		public void onSesionResponse(SesionsOrgData $_resultState) {
			switch ($_resultState.get_replyResult()) {
			//普通类型失败
			case SesionsResultState.REQUEST_FAIL:
				onGetDataWrong();
				System.out.println("lj-----get songlist data--------普通失败");
				break;
			//服务器返回出问题
			case SesionsResultState.REQUEST_JSON_ERROR:
				onGetDataWrong();
				System.out.println("lj-----get songlist data--------服务器返回出问题");
				break;
			//涨帐号在其它地方登录，发送广播
			case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
				onGetDataWrong();
				System.out.println("lj-----get songlist data--------涨帐号在其它地方登录，发送广播");
				break;
			//请求成功那
			case SesionsResultState.REQUEST_SUCCECC:
				//解析数据
				NormalVideoListSeseionData _data = (NormalVideoListSeseionData) $_resultState.get_data();
				//上拉加载更多和下拉刷新都用下面代码
				switch (_data.get_state()) {
				//有结果
				case 1:
					
					System.out.println("lj-----get songlist data---连接网络成功-----有结果");
					
					// The top bar is only shown after list data arrives, and the combination
					// button follows _topBarBool set by the category step.
					onShowTopBar();
					
					//添加数据
					_modelListData.addAll(_data.resData);
					//去重
					onFindSameData();
					
					//组合显示的数据
					onCombModelListData();
					// Stops the pull spinner; the rows were already rebuilt by
					// onCombModelListData.
					_myPFL.refreshComplete();
					_myAdapter.notifyDataSetChanged();
					
					//数量不够一页
					if(_data.resData.size()<_data.dataNumsPerBatch){
						// A short batch ends paging: with 20 items per batch, a reply of 12 shows
						// no load-more footer, while a reply of 20 allows another page.
						_myLMLV.loadMoreFinish(false, false, null);
					//还有更多
					}else{
						_myLMLV.loadMoreFinish(false, true, null);
					}
					break;
					
				//无结果
				case 0:
					// With earlier pages already loaded, an empty reply only means the end of the
					// list; with none, the list is emptied and a message is shown.
					if(_modelListData.size()!=0){
						_myLMLV.loadMoreFinish(false, false, null);
					}else{
						_myPFL.refreshComplete();
						_myLMLV.loadMoreFinish(true, false, "没有更多相关的视频数据");
						_getListArr.clear();
						_myAdapter.notifyDataSetChanged();
					}
					System.out.println("lj-----get songlist data---连接网络成功-----没有数据");
					break;
					
				//错误
				case 2:
					//所有错误
					onGetDataWrong();
					System.out.println("lj-----get songlist data---连接网络成功-----未知失败");
					break;
				}
				break;
			}
		}
	};
	//去除id重复的数据
	private void onFindSameData(){
		// Compares every pair of entries and removes the first other entry j with the same id as
		// entry i, then moves to the next i, so a batch that overlaps an earlier one is not shown
		// twice.
		for (int i = 0; i < _modelListData.size(); i++) {
			for (int j = 0; j < _modelListData.size(); j++) {
				if(_modelListData.get(i).id == _modelListData.get(j).id){
					if(i!=j){
						_modelListData.remove(j);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Both tags are cancelled, so neither callback fires for a screen that is closing or starting
	 * a new refresh.
	 */
	private void onCancelSubmit(){
		//取消分类请求
		SesionsEngine.getInstance().cancel(SesionsTag.LJ_MODEL_CHOICE);
		
		//取消列表数据请求
		SesionsEngine.getInstance().cancel(SesionsTag.LJ_MODEL_DATA);
	}
	
	//组合编辑数据，根据数据内容刷新界面
	private void onCombModelListData(){
		//如果是下拉刷新从新获取数据，清空一些数组
		if(_batchNo == 1){
			// A first page rebuilds everything and leaves selection mode, so stale check flags
			// cannot point at rows of the old list.
			_getListArr.clear();
			_checkBoolArr.clear();
			_collectBoolArr.clear();
			_downloadBoolArr.clear();
			onShowCheckBox(false);
		}
		//设置全部是不选中，不收藏,不下载界面
		for (int i = 0; i < _modelListData.size(); i++) {
			// One "0" is added for each entry of _modelListData, so every index read below exists.
			_checkBoolArr.add("0");
			_collectBoolArr.add("0");
			_downloadBoolArr.add("0");
		}
				
		// Starts at the number of rows already shown, so only new entries are appended: 20 rows
		// shown and 35 entries give rows for indices 20 to 34.
		for (int i = _getListArr.size(); i < _modelListData.size(); i++) {
			Lj_ListDataInfo map = new Lj_ListDataInfo();
			//视频id
			map.id = _modelListData.get(i).id;
			//标题
			map.name = _modelListData.get(i).name;
			//未选中
			map.check = _checkBoolArr.get(i);
			//未收藏
			map.collect = _collectBoolArr.get(i);
			//未下载
			map.download = _downloadBoolArr.get(i);
			//权限名称
			map.rateName = _modelListData.get(i).rateName;
			//播放权限值
			map.resRate = _modelListData.get(i).resRate;
			//图标地址
			map.iconUrl = _modelListData.get(i).iconUrl;
			//资源地址
			map.resUrl = _modelListData.get(i).resUrl;
			
			_getListArr.add(map);
			
		}
		//组合收藏数据
		//判断是若登陆操作,去组合收藏数据
		onGetCollectData();
	}
	private void onGetCollectData(){
		//已登录则取当前账号的收藏列表
		if(AppRunningStateManager.getInstance().get_isLogined()){
			// When logged out, the list kept from earlier is used; it starts empty, so no row is
			// marked.
			_collectArr = AppRunningStateManager.getInstance().get_currentLoginAccount().collections;
		}
		//组合
		onCombCollectData();
	}
	private void onCombCollectData(){
		//标记已收藏的数据
		for (int i = 0; i < _getListArr.size(); i++) {
			for (int j = 0; j < _collectArr.size(); j++) {
				// The int id is boxed so it can be compared by value with the Integer entries of
				// the favourites list.
				if(Integer.valueOf(_getListArr.get(i).id).equals(_collectArr.get(j))){
					_getListArr.get(i).collect = "1";
					break;
				}
			}
		}
	}

	//获取intent得到的数据
	private void myGetIntent(){
		// A missing "type" extra makes equals below throw, so callers must always send it.
		_titleName = getIntent().getStringExtra("type");
		
		// A title matching none of the three strings leaves _currentModel at its int default 0,
		// which equals MODEL_SONG.
		if(_titleName.equals(getString(R.string.video_category0_name))){
			//歌曲
			_currentModel = MODEL_SONG;
		}else if(_titleName.equals(getString(R.string.video_category1_name))){
			//故事
			_currentModel = MODEL_STORY;
		}else if(_titleName.equals(getString(R.string.video_category2_name))){
			//呆呆
			_currentModel = MODEL_DAIDAI;
		}
	}

	//显示顶部标题栏
	private void onShowTopBar(){
		// INVISIBLE rather than GONE keeps the button's space so the top bar layout does not
		// shift.
		_topBar.setVisibility(View.VISIBLE);
		//如果有组合的条件成立，就显示组合按钮
		if(_topBarBool){
			_comb_btn.setVisibility(View.VISIBLE);
		}else{
			//占空间不消失
			_comb_btn.setVisibility(View.INVISIBLE);
		}
	}
	
	//显示下拉列表的选择框，和收藏图标
	private void onShowCheckBox(Boolean __setVisi){
		// The adapter keeps its own copy of the flag to decide whether to draw checkboxes, so both
		// must change together.
		_myAdapter._checkShowBool = __setVisi;
		_checkShowBool = __setVisi;
		if(__setVisi){
			_play_btn.setVisibility(View.VISIBLE);
			_choice_btn.setText("取消");
			//组合按钮不显示
			//占空间不消失
			_comb_btn.setVisibility(View.INVISIBLE);
		}else if(!__setVisi){
			_play_btn.setVisibility(View.GONE);
			_choice_btn.setText("选择");
			//如果有组合条件，就显示
			if(_topBarBool){
				_comb_btn.setVisibility(View.VISIBLE);
			}
		}
		_myAdapter.notifyDataSetChanged();
	}
	
	private void onAddCombView() {
		CategoryFragment _combView = new CategoryFragment();
		// An earlier choice is handed to the dialog so it opens with those categories already
		// selected.
		if(_combChoiceArr.length==0){
			_combView.setData(_modelCombData);
		}else{
			_combView.setData(_modelCombData, _combChoiceArr);
		}
		FragmentTransaction __ft = getSupportFragmentManager().beginTransaction();
		__ft.add(_combView, "optionDialog");
		__ft.commit();
		// The listener is attached after commit; onComfirm only matters once the user confirms in
		// the dialog.
		_combView.setOnComfirmListener(onCombViewClick);
	}
	
	/**
	 * Finds the id in each group's itemsId and returns the name at the same index, e.g. itemsId
	 * ["5","9"] and itemsName ["A","B"] give "B" for "9"; with no category data or no match it
	 * returns the text "null".
	 */
	private String getCategorySelectedNameById(String $_id){
		String __result = "null";
		if(_modelCombData!=null){
			int __index;
			for (int i = 0; i < _modelCombData.size(); i++) {
				__index = _modelCombData.get(i).itemsId.indexOf($_id);
				if(__index!=-1){
					__result = _modelCombData.get(i).itemsName.get(__index);
					break;
				}
			}
		}
		return __result;
	}
	
	private void onFindPage(){
		Intent __it = new Intent();
		__it.setClass(this, Lj_FindPageActivity.class);
		// The search page receives a 1-based model: songs 1, stories 2, the third category 3.
		__it.putExtra("findModel", _currentModel + 1);
		startActivity(__it);
		System.out.println(" " + " send " + (_currentModel + 1));
	}
	/**
	 * Keeps the order of _modelListData, not of the selection: ids [9,4] with list order 4 then 9
	 * give videos 4 then 9; ids not present in the list are dropped.
	 */
	private ArrayList<VideoInfo> onCombPlayData(ArrayList<Integer> __getArr){
		ArrayList<VideoInfo> __myArr = new ArrayList<VideoInfo>();
		for (int i = 0; i < _modelListData.size(); i++) {
			for (int j = 0; j < __getArr.size(); j++) {
				if(Integer.valueOf(_modelListData.get(i).id).equals(__getArr.get(j))){
					__myArr.add(_modelListData.get(i));
					break;
				}
			}
		}
		return __myArr;
	}
	
	private void onPlayPage(){
		//关闭选中functional
		onShowCheckBox(false);
		
		//清空所有按钮，返回正常状态
		for (int i = 0; i < _getListArr.size(); i++) {
			// Clears every check flag after playback starts, so returning to the list shows no
			// selection.
			_getListArr.get(i).check = "0";
		}
		_myAdapter.notifyDataSetChanged();
		GlobalPublicMethordManager.getInstance().playVidoes(this, _titleName, _intentArrList);
	}

	//点击后出去的动画
	@Override
	public void finish() {
		super.finish();
		// Requests are cancelled and EventBus is released as soon as the screen finishes, before
		// onDestroy; the isRegistered checks keep the second unregister from running.
		onCancelSubmit();
		//注销eventbus
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		GlobalPublicMethordManager.getInstance().setRightOut(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		onCancelSubmit();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.lj_voidolistview_page;
	}

	@Override
	protected ListView getListView() {
		// The adapter wraps _getListArr itself, so every later change to that list must be
		// followed by notifyDataSetChanged.
		_myListView = (ListView) findViewById(R.id.list_videoListView);
		_getListArr = new ArrayList<Lj_ListDataInfo>();
		
		_myAdapter = new Lj_ListViewAdapterMain(getApplicationContext(),_getListArr,_listViewCallBack);
		//底部不显示分隔线
		_myListView.setFooterDividersEnabled(false);
		//设置分隔线分割
		_myListView.setDivider(getResources().getDrawable(R.drawable.linear_split_line));
		//点击
		_myListView.setOnItemClickListener(onListViewItemClick);
		return _myListView;
	}
	
	
	//列表点击事件
	private AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View __view,
				int __position, long __id) {
			//检查该视频的播放权限
			if(!GlobalPublicMethordManager.getInstance().checkRate(_getListArr.get(__position).resRate)){
				// A video whose rate fails checkRate is not toggled or played; only the toast is
				// shown.
				GlobalPublicMethordManager.getInstance().toast("你没有权限观看这个视频!\n请联系示例公司官网客服，进行购买观看该视频的权限卡。", Toast.LENGTH_SHORT);
			}else{
				//向该按钮的visi置反
				if(_getListArr.get(__position).check == "1"){
					// In normal mode the row is toggled too, but onPlayPage resets it to "0" right
					// after.
					_getListArr.get(__position).check = "0";
				}else{
					_getListArr.get(__position).check = "1";
				}
				
				_myAdapter.notifyDataSetChanged();
				//如果是多选不播放，否则播放
				if(_checkShowBool == false){
					// Normal mode plays only the tapped video, looked up by id through
					// onCombPlayData.
					ArrayList<Integer> __arr = new ArrayList<Integer>();
					__arr.add(_getListArr.get(__position).id);
					_intentArrList = onCombPlayData(__arr);
					onPlayPage();
				}
			}
		}
	};

	
	//返回下拉刷新的view
	@Override
	protected PtrFrameLayout getPtr() {
		_myPFL = (PtrFrameLayout) findViewById(R.id.ptr_videoListView);
		return _myPFL;
	}

	@Override
	protected LoadMoreListViewContainer getLoadmoreContainerView() {
		_myLMLV = (LoadMoreListViewContainer) findViewById(R.id.load_more_container_videoListView);
		_myLMLV.useDefaultFooter();
		// The adapter is set here because the list view and adapter were already created in
		// getListView, which this method depends on.
		_myListView.setAdapter(_myAdapter);
		return _myLMLV;
	}


	@Override
	protected void cancelRequset() {
		// Called by the base class to drop both pending requests.
		onCancelSubmit();
	}

	@Override
	protected void startFreshRemoteData() {
		//没有网络根本不运行
		if(!AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
			// Without a network the list is emptied at once and both the pull spinner and footer
			// are stopped, so no request is sent.
			_getListArr.clear();
			_modelListData.clear();
			_myAdapter.notifyDataSetChanged();
			_myLMLV.loadMoreFinish(true, false, "没有网络");
			_myPFL.refreshComplete();
		}else{
			// _modelListData is cleared before the request, so the callback's addAll starts from
			// an empty list and dedup only sees new data.
			_modelListData.clear();
			_batchNo = 1;
			//下拉删除之前的数据，标准bactchNo取1
			onSendCombData();
		}
		
	}

	@Override
	protected void startGetMoreRemoteData() {
		// The batch number is raised before the request; onGetDataWrong only clears rows when it
		// is 1, so a failed later page keeps earlier rows.
		_batchNo++;
		onSendModelListData();
	}
	
	//发送组合逻辑的数据，下拉或者组合时使用
		private void onSendModelListData(){
			HashMap<String, String> __map = new HashMap<String, String>();
			
			//加id
			if(_combChoiceArr.length!=0){
				// The "id" filter is only sent when categories were chosen; otherwise the request
				// is just batchNo.
				__map.put("id", onSetCombDataId(_combChoiceArr));
			}
			
			__map.put("batchNo", String.valueOf(_batchNo));

			// Each model has its own protocol but all share the LJ_MODEL_DATA tag, so
			// onCancelSubmit stops whichever one is pending.
			if(_currentModel == MODEL_SONG){
				SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL, SesionsTag.LJ_MODEL_DATA, 0, SesionsProtocol.PROTOCOL_GET_SONG_LIST_DATA, __map, onGetModelDataCallback, null);
			}else if(_currentModel == MODEL_STORY){
				SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL, SesionsTag.LJ_MODEL_DATA, 0, SesionsProtocol.PROTOCOL_GET_STORY_LIST_DATA, __map, onGetModelDataCallback, null);
			}else if(_currentModel == MODEL_DAIDAI){
				SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL, SesionsTag.LJ_MODEL_DATA, 0, SesionsProtocol.PROTOCOL_GET_DAIDAI_LIST_DATA, __map, onGetModelDataCallback, null);
			}

		}
		
		@Override
	    protected void onPause() {
	        // onPageEnd uses the same page name as onPageStart in onResume, so each visit is timed
	        // under one model's path.
	        if (_currentModel == MODEL_SONG) {
	        	MobclickAgent.onPageEnd(UMEvents.SONG_PATH); 
	        }else if (_currentModel == MODEL_STORY) {
	        	MobclickAgent.onPageEnd(UMEvents.STORY_PATH); 
	        }else if (_currentModel == MODEL_DAIDAI) {
	        	MobclickAgent.onPageEnd(UMEvents.DAIDAI_VIDEO_PATH); 
	        }
	        super.onPause();
	    }

	    @Override
	    protected void onResume() {
	        if (_currentModel == MODEL_SONG) {
	        	MobclickAgent.onPageStart(UMEvents.SONG_PATH); 
	        }else if (_currentModel == MODEL_STORY) {
	        	MobclickAgent.onPageStart(UMEvents.STORY_PATH); 
	        }else if (_currentModel == MODEL_DAIDAI) {
	        	MobclickAgent.onPageStart(UMEvents.DAIDAI_VIDEO_PATH);
	        }
	        super.onResume();
	    }
}
