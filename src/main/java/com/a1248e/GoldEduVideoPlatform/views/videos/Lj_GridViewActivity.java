/*
 * Lists topic groups in a grid under a title taken from the "type" extra. When the network is
 * available, onCreate submits a request tagged LJ_ZT_KIND. On success with state 1,
 * onGetModelDataCallback stores the topics, converts them into name/iconUrl maps and builds the
 * grid. Every failure path shows an error text instead. Tapping a cell opens the topic's list
 * activity. The pending request is cancelled in both finish and onDestroy, and analytics page
 * timing brackets onResume and onPause.
 */
package com.a1248e.GoldEduVideoPlatform.views.videos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.adapters.Lj_GridViewAdapterMain;
import com.a1248e.GoldEduVideoPlatform.callback.Lj_AdapterCallBackMain;
import com.a1248e.GoldEduVideoPlatform.constants.UMEvents;
import com.a1248e.GoldEduVideoPlatform.dataStruc.OptionalCategoryGroupData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.ZTInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.ZTNameListSeseionData;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivity;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;
import com.a1248e.GoldEduVideoPlatform.utils.DataTranslater;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Lj_GridViewActivity extends BaseActivity {
	
	private ImageButton _back_btn;
	private ImageButton _find_btn;
	private TextView _loadingText;
	private PtrFrameLayout _myPFL;
	private GridView _myGridView;
	private LoadMoreListViewContainer _myLMLV;
	private Lj_GridViewAdapterMain _myAdapter;
	
	private String _titleName;	//传入的组合名称
	private ArrayList<VideoInfo> _intentArrList;
	private int _batchNo;	//请求数据的批次
	private int _currentModel;
	
	private ArrayList<String> _checkBoolArr = new ArrayList<String>();//是否选中的状态值
	private ArrayList<String> _collectBoolArr = new ArrayList<String>();//是否收藏的值
	private ArrayList<String> _downloadBoolArr = new ArrayList<String>();//是否可下载的值
	private ArrayList<Integer> _collectArr = new ArrayList<Integer>();//保存了收藏的视频ID
	
	/**
	 * One map per topic, with keys "name" and "iconUrl". It is the adapter's data, and its
	 * positions match _modelListData, which onPlayPage relies on.
	 */
	private ArrayList<Map<String, String>> _getListArr; //所有的数据集合
	/**
	 * Replaced wholesale by the success callback rather than appended to.
	 */
	private ArrayList<ZTInfo> _modelListData = new ArrayList<ZTInfo>();//所有的组合数据
	private ArrayList<OptionalCategoryGroupData> _modelCombData;//所有的可选组合

	private String[] _combChoiceArr = new String[]{};//可选组合的数组
	
	private Boolean _topBarBool = false;//顶部的bar当前是否有弹出
	
	private Boolean _checkShowBool = false; //多选按钮的状态
	private final int MODEL_SONG = 0;
	private final int MODEL_STORY = 1;
	private final int MODEL_DAIDAI = 2;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lj_gridview_page);
		
		GlobalPublicMethordManager.getInstance().setRightIn(this);
		
		_batchNo = 1;
		// Must exist before any response arrives, because onCombModelData reads its size and
		// appends to it.
		_getListArr = new ArrayList<Map<String, String>>();
		
		myGetIntent();
		
		//标题
		TextView __titleText = (TextView)findViewById(R.id.nameText_videoGridView);
		__titleText.setText(_titleName);
		//加载提示
		TextView __loadText = (TextView)findViewById(R.id.loadTxt_videoGridView);
		// Refers to the same view as __loadText. This field is the one the response callback
		// updates.
		_loadingText = (TextView)findViewById(R.id.loadTxt_videoGridView);
		
		//控件图标
		_back_btn = (ImageButton)findViewById(R.id.backBtn_videoGridView);
		_back_btn.setOnClickListener(onBtnClick);
		_find_btn = (ImageButton)findViewById(R.id.findBtn_videoGridView);
		_find_btn.setOnClickListener(onBtnClick);
		
		//初始化数据
		if(AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
			//刷新数据
			onSetFresh();
		} else {
			GlobalPublicMethordManager.getInstance().toast("请打开网络", Toast.LENGTH_SHORT);
			__loadText.setText("没有网络");
		}
		
	}
	
	//重载刷新页面
	private void onSetFresh(){
		_batchNo = 1;
		onSendCombData();
	}

	//请求组合的数据
	private void onSendCombData(){
		// The tag SesionsTag.LJ_ZT_KIND is the key that onCancelSubmit uses, so both must stay the
		// same.
		SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL, 
				SesionsTag.LJ_ZT_KIND, 0, SesionsProtocol.PROTOCOL_GET_ZT_NAME_LIST, null, onGetModelDataCallback, null);
	}
	
	//停止对应模块的网络请求申请
	private void onCancelSubmit(){
		// Cancels by tag. It runs from both finish and onDestroy, so it can be called twice for
		// one activity.
		SesionsEngine.getInstance().cancel(SesionsTag.LJ_ZT_KIND);
	}
	
	//显示页面数据
	private void onShowGridView(){
		_myGridView = (GridView)findViewById(R.id.list_videoGridView);
		// Creates a new adapter over _getListArr each time it is called. The 15dp spacing is
		// converted to pixels for the current screen.
		_myAdapter = new Lj_GridViewAdapterMain(getApplicationContext(), _getListArr, _listViewCallBack);
		//设置间隔
		_myGridView.setVerticalSpacing(DataTranslater.dp2px(this, 15));
		_myGridView.setAdapter(_myAdapter);
		//列表项目的点击事件
		_myGridView.setOnItemClickListener(new onListViewItemClick());
		_myGridView.setVisibility(View.VISIBLE);
	}
	
	//将模块数据类型组合进入数据
	private void onCombModelData(){
		// Starts at the current map count, so only topics beyond those already converted are
		// appended. With 0 maps and 5 topics, it adds 5. Run again with the same topics, it adds
		// none.
		for(int i=_getListArr.size(); i<_modelListData.size(); i++){
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", _modelListData.get(i).name);
			map.put("iconUrl", _modelListData.get(i).iconUrl);
			_getListArr.add(map);
		}
	}
	
	//获取页面传进来的参数
	private void myGetIntent(){
		// This is the category name the home page passes, and it is shown as the title.
		_titleName = getIntent().getStringExtra("type");
	}

	//跳转到搜索页面
	private void onFindPage(){
		Intent __it = new Intent();
		__it.setClass(this, Lj_FindPageActivity.class);
		startActivity(__it);
	}
	
	//列表项目的点击监听
	class onListViewItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View __view,
				int __position, long __id) {
			onPlayPage(__position);
		}
	}
	/**
	 * The position indexes _modelListData directly. This works because the grid's rows were built
	 * from that list in the same order.
	 */
	private void onPlayPage(int __position){
		Intent __it = new Intent();
		__it.setClass(this, Lj_ZTListViewActivity.class);
		__it.putExtra("type", _modelListData.get(__position).name);//传值到下一个页面
		// The numeric id is sent as a String extra.
		__it.putExtra("ztid", String.valueOf(_modelListData.get(__position).id));
		startActivity(__it);
	}
	
	//回调
	private Lj_AdapterCallBackMain _listViewCallBack = new Lj_AdapterCallBackMain() {
		
		@Override
		public void onDownloadClickCallBack(int __position) {
		}

		@Override
		public void onCollectClickCallBack(int __position) {
		}
	};

	//标题按钮
	//button listener
	View.OnClickListener onBtnClick= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//返回按钮
			if(v.getId()==R.id.backBtn_videoGridView){
				finish();
			//查找按钮
			} else if(v.getId()==R.id.findBtn_videoGridView){
				onFindPage();//跳转页面
			}
		}
	};
	
	
	@Override
	public void finish() {
		// super.finish runs first, then the LJ_ZT_KIND request is cancelled.
		super.finish();
		
		//结束申请
		onCancelSubmit();
		
		//注销接收
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		
		GlobalPublicMethordManager.getInstance().setRightOut(this);
	}

	//组合数据的申请回调方法-------------------------------------------
	SesionsEngine.ISesionsCallback onGetModelDataCallback= new SesionsEngine.ISesionsCallback() {
		@Override
		public void onSesionResponse(SesionsOrgData resultState) {
			// Every failure result sets the same error text. Only a success whose state is 1 fills
			// the grid.
			switch(resultState.get_replyResult()){
			case SesionsResultState.REQUEST_FAIL:
				_loadingText.setText("加载出错");
				System.out.println("lj-----get songlist data--------普通失败");
				break;
			case SesionsResultState.REQUEST_SUCCECC:
				ZTNameListSeseionData _data = (ZTNameListSeseionData)resultState.get_data();
				
				// The logs describe state 0 as no data, 1 as results and 2 as an unknown failure.
				// Any other value changes nothing, so the loading text stays as it was.
				switch(_data.get_state()){
				case 0:
					System.out.println("lj-----get songlist data---连接网络成功-----没有数据");
					_loadingText.setText("加载出错");
					break;
				case 1:
					System.out.println("lj-----get songlist data---连接网络成功-----有结果");
					
					// Replaces the topic list by reference. onCombModelData then converts only the
					// indices beyond the maps already built.
					_modelListData = _data.resData;//同一group的所有模块信息
					_loadingText.setVisibility(View.GONE);
					//组合数据类型
					onCombModelData();
					onShowGridView();
					break;
				case 2:
					_loadingText.setText("加载出错");
					System.out.println("lj-----get songlist data---连接网络成功-----未知失败");
					break;
				}
				
				break;
			case SesionsResultState.REQUEST_JSON_ERROR:
				_loadingText.setText("加载出错");
				System.out.println("lj-----get songlist data--------服务器返回出问题");
				break;
			case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
				_loadingText.setText("加载出错");
				System.out.println("lj-----get songlist data--------涨帐号在其它地方登录，发送广播");
				break;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		//结束申请
		onCancelSubmit();
	}

	@Override
	protected void onPause() {
		// Page end is recorded before super.onPause and page start before super.onResume. Together
		// they bracket on-screen time under UMEvents.SUBJECT_PATH.
		MobclickAgent.onPageEnd(UMEvents.SUBJECT_PATH); 
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(UMEvents.SUBJECT_PATH); 
		super.onResume();
	}

}
