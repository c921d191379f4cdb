/*
 * Runs a video search screen: the user types a keyword, can pick a category from a pop-up list,
 * and gets results in batches shown in a list with load-more. At startup it asks the session
 * engine for the search categories, and a search only starts once those are loaded, so it can send
 * the chosen category's id with the keyword and batch number. Each batch is merged into
 * _modelListData, de-duplicated, and mirrored into _getListArr, which the list adapter shows.
 * Collection marks come from the logged-in account and are updated by collection events from the
 * event bus. Tapping a row plays that one video, while selection mode collects several rows and
 * plays them together.
 */
package com.a1248e.GoldEduVideoPlatform.views.videos;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.adapters.Lj_ListViewAdapterMain;
import com.a1248e.GoldEduVideoPlatform.adapters.Lj_MediaplayerRightListAdapterMain;
import com.a1248e.GoldEduVideoPlatform.callback.Lj_AdapterCallBackMain;
import com.a1248e.GoldEduVideoPlatform.components.PtrProActivity;
import com.a1248e.GoldEduVideoPlatform.constants.UMEvents;
import com.a1248e.GoldEduVideoPlatform.dataStruc.Lj_ListDataInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.SearchingCategoryInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.NormalVideoListSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SearchingCategoryInfoSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.events.CollectionsEvent;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;
import com.a1248e.GoldEduVideoPlatform.utils.DataTranslater;
import com.a1248e.GoldEduVideoPlatform.utils.Lj_SetCollectClick;
import com.a1248e.GoldEduVideoPlatform.utils.Lj_SetDownloadClick;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lj_FindPageActivity
 * @class 查询
 */
public class Lj_FindPageActivity extends PtrProActivity{
	private View _topBar;
	private TextView _loadTxt,_combTxt,_findTxt;
	
	private ListView _myListView,_rightlist;                                    //listview
	private ArrayList<Lj_ListDataInfo> _getListArr;                             //listView需要的数据数组
	private Lj_ListViewAdapterMain _myAdapter;                            //自定义Adapter
	private PtrFrameLayout _myPFL;                                              //刷新
	private LoadMoreListViewContainer _myLMLV;                                  //加载更多
	private Lj_MediaplayerRightListAdapterMain _rightListAdapter;         //自定义Adapter
	
	private ImageButton _back_btn,_comb_btn,_find_btn;          //图片按钮
	private Button _choice_btn,_play_btn;                                       //复选按钮
	
	/**
	 * Holds one of the MODEL_ values and is also used directly as an index into _modelCombData, so
	 * it must stay below the number of loaded categories.
	 */
	public int _currentModel;                                           //观看的模式
	private Display _currDisplay;                                               //获取屏幕宽度
	private View _visiBackground;                                      //添加需要的背景view
	private String _titleName;                                          //标题

	/**
	 * Keyword of the search last started from the search button; load-more requests send it again
	 * with the next batch number.
	 */
	private String _findStr;                                            //查询的字符串

	
	/**
	 * These three flag lists hold "0"/"1" strings and are filled in parallel with _modelListData
	 * by onCombModelListData, so index i of each belongs to result i.
	 */
	private ArrayList<String> _checkBoolArr =new ArrayList<String>();           //储存checkBox的布尔值
	private ArrayList<String> _collectBoolArr =new ArrayList<String>();         //储存收藏的布尔值
	private ArrayList<String> _downloadBoolArr =new ArrayList<String>();        //储存下载的布尔值
	/**
	 * Ids of the videos the logged-in account has collected; it stays empty if nobody is logged
	 * in.
	 */
	private ArrayList<Integer> _collectArr =new ArrayList<Integer>();           //得到的收藏数组
	/**
	 * Becomes true only when the categories arrive, and is cleared when a search fails;
	 * onShowTopBar uses it to decide whether the category label and button are shown.
	 */
	private Boolean _topBarBool =false;

	private ArrayList<VideoInfo> _intentArrList;                             //传递到播放器的数组

	/**
	 * Stays null until the category request succeeds; onGetModelListData, onAddCombView and the
	 * category callback all read it by index.
	 */
	private ArrayList<SearchingCategoryInfo> _modelCombData;                           //得到的分类数据数组
	/**
	 * Accumulates every batch of the current search; a new search clears it in onCheckFinding.
	 */
	private ArrayList<VideoInfo> _modelListData =new ArrayList<VideoInfo>();                             //得到的列表数据数组
	private String[] _combChoiceArr =new String[] {};                                  //查询的分类字符串数组

	/**
	 * Batch number of the last result request, starting at 1 for each new search.
	 */
	private int _batchNo;

	/**
	 * True from a search-button press until its results or failure arrive; it lets the category
	 * callback go on to start the search.
	 */
	private Boolean _findBool = false;
	private Boolean _checkShowBool=false;
	/**
	 * The mode values 0 to 3 match both the positions in the category pop-up list and the indexes
	 * into _modelCombData.
	 */
	public final int MODEL_SONG=1;                                              //歌曲模式
	public final int MODEL_STORY=2;                                             //故事模式
	public final int MODEL_ALL=0;                                               //分类全部模式
	public final int MODEL_DAIDAI=3;											//动漫模式	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with setBottomOut in finish.
		GlobalPublicMethordManager.getInstance().setBottomIn(this);

		_currDisplay = this.getWindowManager().getDefaultDisplay();                     //得到窗口管理
		
        _topBar=findViewById(R.id.topBar_findView);                                     //顶部按钮
    	((TextView) findViewById(R.id.nameText_findView)).setText("搜索");              //标题
		_loadTxt = (TextView) findViewById(R.id.loadTxt_findView);                      //加载中
		_loadTxt.setVisibility(View.GONE);
		_combTxt = (TextView) findViewById(R.id.combText_findView);                     //分类按钮
		_combTxt.setText("");
		_findTxt=(TextView) findViewById(R.id.findText_findView);
		_findTxt.setOnClickListener(onBtnClick);
        _back_btn = (ImageButton) findViewById(R.id.backBtn_findView);                  //返回按钮
        _back_btn.setOnClickListener(onBtnClick);
        _choice_btn = (Button) findViewById(R.id.choiceBtn_findView);                   //选择按钮
        _choice_btn.setOnClickListener(onBtnClick);
        _play_btn = (Button) findViewById(R.id.playBtn_findView);                       //播放按钮
        _play_btn.setOnClickListener(onBtnClick);

        _comb_btn = (ImageButton) findViewById(R.id.combBtn_findView);
        _comb_btn.setOnClickListener(onBtnClick);
		// Stays hidden until the categories have loaded; onCheckFinding reads this visibility to
		// tell whether categories are available.
		_comb_btn.setVisibility(View.INVISIBLE);                                                //分类按钮
		
		_find_btn=(ImageButton) findViewById(R.id.findBtn_findView);
		_find_btn.setOnClickListener(onBtnClick);

		// Must run before onSetFresh, because the category callback uses _currentModel to pick the
		// label text.
		myGetIntent();                                          //得到传入的查询模式
		 onSetFresh();
		
		EventBus.getDefault().register(this);    //EVENT 注册
			
	}
	
	/**
	 * Requests the category list. A search cannot start until this succeeds, because
	 * onGetModelListData needs the category id.
	 */
	private void onSetFresh() {
		this._batchNo = 1;
		SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL,
                SesionsTag.LJ_FIND_CHOICE,
                0,
                SesionsProtocol.PROTOCOL_GET_SEARCHING_CATEGORY,
                null,
                onCheckCombCallback,
                null);
	}
	/**
     * 读取传入的数据
     * @class 得到观看模式
     */
	private void myGetIntent(){
		// Any value other than 0 to 3 leaves _currentModel at its initial 0, which is MODEL_ALL.
		int __findModel = getIntent().getIntExtra("findModel",MODEL_ALL);
        if (__findModel==MODEL_ALL){
        	_currentModel = MODEL_ALL;
        }
        else if(__findModel==MODEL_SONG) {
        	_currentModel = MODEL_SONG;
        }
        
        else if(__findModel==MODEL_STORY) {
        	_currentModel = MODEL_STORY;
        }
        
        else if(__findModel==MODEL_DAIDAI) {
        	_currentModel = MODEL_DAIDAI;
        }
        System.out.println("finding----        "+__findModel);
	}
	/**
	 * EventBus delivers CollectionsEvent here on the main thread. Successful add or remove events
	 * also update the row marks; failure events only show a toast.
	 */
	public void onEventMainThread(CollectionsEvent $_event) {
        switch ($_event.get_eventType()) {
            case CollectionsEvent.DELETEED_COLLECTION:
            	GlobalPublicMethordManager.getInstance().toast("取消收藏成功", Toast.LENGTH_SHORT);
            	onFreshCollectData($_event);
                break;
            case CollectionsEvent.ADDED_COLLECTION:
            	GlobalPublicMethordManager.getInstance().toast("添加收藏成功", Toast.LENGTH_SHORT);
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
	/**
	 * Only rows whose id matches the event are changed, and only when the event belongs to the
	 * logged-in user. The adapter is refreshed in every case.
	 */
	private void onFreshCollectData(CollectionsEvent $_event) {
			if(AppRunningStateManager.getInstance().get_isLogined() == true){
				String _myName = AppRunningStateManager.getInstance().get_currentLoginAccount().un;
				if(_myName.equals($_event.get_un())){
					for(int i =0;i<_getListArr.size();i++){
						if((_getListArr.get(i).id  == $_event.get_id())){
							if($_event.get_eventType() == CollectionsEvent.ADDED_COLLECTION){
								 _getListArr.get(i).collect ="1";
							}else{
								 _getListArr.get(i).collect ="0";
							}
						}
					}
					
				}
            }
			_myAdapter.notifyDataSetChanged();
			
	}
	private void onGetDataWrong() {
		// Acts while a search started from the search button is pending, or while a load-more
		// runs. Failures during the startup category load leave the screen unchanged.
		if(_findBool){
			_findBool=false;
			_topBarBool=false;						
			_loadTxt.setVisibility(View.GONE);
			_myListView.setVisibility(View.VISIBLE);					
			_myPFL.refreshComplete();
			_myLMLV.loadMoreFinish(true, false, "搜索失败，没有找到相关视频");
		}else if(_myLMLV.isLoading()){
			// The same batch is asked for again when the footer is tapped.
			_batchNo--;
			_myLMLV.loadMoreError(400, "加载更多数据失败");
		}
	}
	//得到查询列表
	private void onGetModelListData() {
		HashMap<String, String> __map = new HashMap<String, String>();    //创建hashmap
        // The category id comes from the entry at index _currentModel, so a category picked in the
        // pop-up takes effect on the next request, including a load-more.
        __map.put("id", String.valueOf(_modelCombData.get(_currentModel).id));
        __map.put("keyword", _findStr); 
        __map.put("batchNo", String.valueOf(_batchNo)); 
		SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL,
                SesionsTag.LJ_FIND_DATA,
                0,
                SesionsProtocol.PROTOCOL_SEARCHING,
                __map,
                onGetModelDataCallback,
                null);
	}
	private void onCancelSubmit() {
		SesionsEngine.getInstance().cancel(SesionsTag.LJ_FIND_CHOICE);
		SesionsEngine.getInstance().cancel(SesionsTag.LJ_FIND_DATA);
	}
	//去除重复的视频
	private void onFindSameData() {
		// For each index, removes the first other entry with the same id and then moves on.
		// Example: ids [5,7,5] become [5,7] when i is 0. The matching entry can lie before i as
		// well as after it.
		for(int i=0;i<_modelListData.size();i++){
			for(int j=0;j<_modelListData.size();j++){
				if(_modelListData.get(i).id==(_modelListData.get(j).id)){
					if(i!=j){
						_modelListData.remove(j);
						break;
					}
				}
			}
		}
	}
	//数据合并
	private void onCombModelListData(){		
        // Batch 1 is a fresh search, so the shown rows and flags are rebuilt and selection mode is
        // closed.
        if(_batchNo==1){
        	_getListArr.clear();
            _checkBoolArr.clear();
            _collectBoolArr.clear();
            _downloadBoolArr.clear();
            onShowCheckBox(false);
        }
        
        // One flag is added per entry of the whole accumulated list, not just the new batch.
        // Example: a first batch of 20 gives 20 flags; a second call with 35 entries adds 35 more,
        // giving 55. The flag lists therefore never run shorter than _modelListData.
        for(int i=0;i<_modelListData.size();i++){
        	_checkBoolArr.add("0");
            _collectBoolArr.add("0");
            _downloadBoolArr.add("0");
        }
        
         //将得到的数据添加到listView绑定的数据源中
 		for (int i = _getListArr.size(); i < _modelListData.size(); i++) {               //_getListArr是listView绑定的数据源
 			// Starts at the current row count, so only entries past the rows already shown are
 			// appended. Example: 20 rows shown and 35 results gives new rows for indexes 20 to 34.
 			Lj_ListDataInfo map = new Lj_ListDataInfo();
 			map.id = _modelListData.get(i).id;
 			map.name = _modelListData.get(i).name;
 			map.check=_checkBoolArr.get(i);
 			map.collect=_collectBoolArr.get(i);
 			map.download=_downloadBoolArr.get(i);
 			map.rateName=_modelListData.get(i).rateName;
 			map.resRate=_modelListData.get(i).resRate;
 			map.iconUrl=_modelListData.get(i).iconUrl;
 			map.resUrl=_modelListData.get(i).resUrl;

 			_getListArr.add(map);                                      //加载数据源
 		}
 		onGetCollectData();

	}
	
	/**
	 * When nobody is logged in, the previous _collectArr is kept, and it starts out empty.
	 */
	private void onGetCollectData() {
    	if(AppRunningStateManager.getInstance().get_isLogined() == true){
    		_collectArr = AppRunningStateManager.getInstance().get_currentLoginAccount().collections;                               //得到收藏完整数组
    	}
        onCombCollectData();
     }
	
	private void onCombCollectData() {
		for (int i = 0; i < _getListArr.size(); i++) {
            for(int j =0 ;j<_collectArr.size();j++){
            	// Only ever sets rows to "1"; rows that are no longer collected are changed only
            	// through onFreshCollectData.
            	if(Integer.valueOf(_getListArr.get(i).id).equals(_collectArr.get(j))) {
                    _getListArr.get(i).collect = "1";                                  //用于标识是否已经收藏
                    break;
                }
            }
		}
		
	}
	/**
	 * Called when results arrive, so the category controls appear only if categories were loaded
	 * as well.
	 */
	private void onShowTopBar(){
		_topBar.setVisibility(View.VISIBLE);
		if(_topBarBool){
			_combTxt.setVisibility(View.VISIBLE);
			_comb_btn.setVisibility(View.VISIBLE);
		}else{
			_combTxt.setVisibility(View.INVISIBLE);
			_comb_btn.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Keeps the adapter's flag and the activity's flag in step before redrawing, so the rows show
	 * or hide their check boxes.
	 */
	private void onShowCheckBox(Boolean __setVisi){
		  _myAdapter._checkShowBool=__setVisi;
		  _checkShowBool=__setVisi;
          if(__setVisi){
        	  _play_btn.setVisibility(View.VISIBLE);
		      _choice_btn.setText("取消");
		  }
          else if(!__setVisi){
        	  _play_btn.setVisibility(View.GONE);
        	  _choice_btn.setText("选择");
		  }
          _myAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds the category pop-up on first use and only shows it again on later calls. It is
	 * reachable only from the category button, which becomes visible only after _modelCombData is
	 * set.
	 */
	private void onAddCombView() {
		if(_rightlist != null) {
			_rightlist.setVisibility(View.VISIBLE);
			_visiBackground.setVisibility(View.VISIBLE);
		}
		else {
			 ArrayList< Map<String,Object> > __getRightListArr =new ArrayList< Map<String,Object> >();
           	 for (int i=0;i<_modelCombData.size();i++){
           		Map<String,Object> map =new HashMap<String,Object>();
           		// One category name is shown with a longer label in the pop-up; the other names
           		// are used as they are.
           		if(_modelCombData.get(i).name.equals("呆呆超人")) {
           			map.put("name","呆呆超人动漫");
           		}else {
           			map.put("name",_modelCombData.get(i).name);
           		}
           		__getRightListArr.add(map);
           	 }		            	
			_visiBackground = new View(this);
			_rightlist=new ListView(this);                                          //右侧列表
			_rightListAdapter=new Lj_MediaplayerRightListAdapterMain(this,__getRightListArr);
			_rightlist.setAdapter(_rightListAdapter);                               //给listview添加数据源
			RelativeLayout __myLoadLayout = (RelativeLayout)findViewById(R.id.lj_findView);        //得到主布局
           
			// The background is added before the list, so the list is drawn above it inside the
			// RelativeLayout.
			__myLoadLayout.addView(_visiBackground);
            __myLoadLayout.addView(_rightlist);
            
           //rightList的布局         
            RelativeLayout.LayoutParams __lpBG = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Covers the whole display, so a tap anywhere outside the list reaches this view and
            // closes the pop-up.
            __lpBG.width =_currDisplay.getWidth();
            __lpBG.height =_currDisplay.getHeight();
      	  	_visiBackground.setLayoutParams(__lpBG);                                //设置子布局参数
      	  	_visiBackground.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onDeleRightListView();
				}
      	  });
            RelativeLayout.LayoutParams __lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			__lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);                               //right对齐
			__lp.addRule(RelativeLayout.BELOW, R.id.btnBar_findView);                      //below对齐
			__lp.width=DataTranslater.dp2px(this,135);
			__lp.rightMargin=DataTranslater.dp2px(this,5);                                           //设置右边距
			_rightlist.setLayoutParams(__lp);
			_rightlist.setDividerHeight(DataTranslater.dp2px(this,1));                               //设置分割线宽度
			_rightlist.setBackgroundColor(Color.BLACK); //设置背景颜色
			// The alpha of 150 out of 255 leaves the black background partly see-through.
			_rightlist.getBackground().setAlpha(150);                               //设置透明度
			_rightlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
          	  @Override
          	  public void onItemClick(AdapterView<?> parent,View view, int position, long id){
          		  // Positions 0 to 3 map onto the MODEL_ constants; this does not start a new
          		  // search.
          		  if(position==0){
          			_currentModel = MODEL_ALL; 
          		  }else if(position==1) {
          			_currentModel = MODEL_SONG; 
          		  } else if(position==2) {
          			_currentModel = MODEL_STORY;
          		  } else if(position==3) {
          			_currentModel = MODEL_DAIDAI;
          		  }
          		 _combTxt.setText(_modelCombData.get(position).name);
				// Shows the longer label for position 3, matching the label used in the pop-up
				// list.
				if(position==3){
					_combTxt.setText("呆呆超人动漫");
				}
          		  onDeleRightListView();
          	  }
          }); 

		}

	}
	//除去对话框
	private void onDeleRightListView() {
		 // The pop-up may never have been built, so both views are null until onAddCombView first
		 // runs.
		 if(_rightlist!=null){
   		     _rightlist.setVisibility(View.INVISIBLE);
   		     _visiBackground.setVisibility(View.INVISIBLE);
   	      }
	}
	
	//检查当前查询情况
    private void onCheckFinding(){
     	String __getStr=String.valueOf(_findTxt.getText());
     	// Empty input and a missing network only show a footer message and send no request.
     	if(__getStr.equals("")){
     		_myLMLV.loadMoreFinish(true, false,"请输入你要索搜的内容");
     	}
     	else{
     		if(!AppRunningStateManager.getInstance().get_isNetworkAvaliable()){
     			_myLMLV.loadMoreFinish(true, false,"没有网络");
     		}
     		else{
     			// Clears the old results first so that the next response is treated as a fresh
     			// list.
     			_modelListData.clear();
     			_getListArr.clear();
     			_myAdapter.notifyDataSetChanged();
     			_myListView.setVisibility(View.INVISIBLE);
     			System.out.println("lj-----------find word   :"+__getStr+"------");
     			_findBool = true;
     			_findStr = __getStr;
     			// When the category button is still hidden, categories are requested again, and
     			// the category callback starts the search because _findBool is set. Otherwise the
     			// search starts at once.
     			if(_comb_btn.getVisibility()==View.INVISIBLE){
         			SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL, SesionsTag.LJ_FIND_CHOICE, 0, SesionsProtocol.PROTOCOL_GET_SEARCHING_CATEGORY, null, onCheckCombCallback, null);
         		}
         		else{
         			this.onStartFinding();
         			MobclickAgent.onEvent(this, UMEvents.SEARCH_KEY_WORDS, __getStr);
         		}
     		}
     	}
    }
    
    /**
     * Resets to batch 1, so onCombModelListData will rebuild the rows when the response arrives.
     */
    private void onStartFinding() {
    	this._batchNo = 1;
    	this._loadTxt.setVisibility(View.VISIBLE);
    	this.onGetModelListData();
    }

    /**
	 * 组合列表播放数据
	 * @param __getArr 选择的视频id
	 * @class 用于设置interArrlist
	 */
    private ArrayList<VideoInfo> onCombPlayData(ArrayList<Integer>  __getArr) {                        //依据复选结果，得到播放数据
		// Keeps the order of _modelListData, not the order of the ids passed in, and adds each
		// video at most once. Example: list ids [4,9,2] and ids [2,4] give [4,2].
		ArrayList<VideoInfo> __myArr = new ArrayList<VideoInfo>();
		for (int i = 0; i <_modelListData.size(); i++) {
	        for (int j = 0; j <__getArr.size(); j++) {
	        	 if(Integer.valueOf(_modelListData .get(i).id).equals(__getArr.get(j))) {
	        		 __myArr.add(_modelListData.get(i));
	        		 break;
	        	 }
	        	
	        }
		}

		return __myArr;
	}
    /**
     * 点击播放视频
     */
    private void onPlayPage()                          //复选界面确定后的事件
    {
    	// Leaves selection mode and clears every check flag before playback, so a single-row tap
    	// does not leave a row checked.
    	this.onShowCheckBox(false);  

    	for(int i=0;i<_getListArr.size();i++){
    		_getListArr.get(i).check="0";
    	}
    	this._myAdapter.notifyDataSetChanged();
        GlobalPublicMethordManager.getInstance().playVidoes(this,_titleName, _intentArrList);
    }
    /**
	 * 单击事件
	 * @param v 点击的按钮view
	 * @class 点击按钮
	 */
	private View.OnClickListener onBtnClick=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Views are told apart by id; all of the screen's buttons and the search text share
			// this one listener.
			if(v.getId()==R.id.backBtn_findView){
				Lj_FindPageActivity.this.finish();
			}
			else if(v.getId()==R.id.findBtn_findView){
				Lj_FindPageActivity.this.onCheckFinding();
			}
			else if(v.getId()==R.id.choiceBtn_findView){
				 if(_checkShowBool==false){
					 
					  Lj_FindPageActivity.this.onShowCheckBox(true);
					  _checkShowBool=true;
				   }
				   else {
					   Lj_FindPageActivity.this.onShowCheckBox(false);
					   _checkShowBool=false;
				   }
				
			} 
			else if(v.getId()==R.id.playBtn_findView){
				// Takes the checked ids from the adapter, builds the play list, and then plays it.
				_intentArrList = onCombPlayData(_myAdapter.getCheckListArr());               //确认并播放
				Lj_FindPageActivity.this.onPlayPage();
				return;
			}                                           //播放
			else if(v.getId()==R.id.combBtn_findView){
				Lj_FindPageActivity.this.onAddCombView(); 
			} 
			else if(v.getId()==R.id.findText_findView){
				 // Tapping the search text closes selection mode.
				 Lj_FindPageActivity.this.onShowCheckBox(false);
				 _checkShowBool=false;
			} 
		}
	};
	
	/**
	 * listview自定义按钮回调
	 * @class 点击条目中按钮
	 */
	private Lj_AdapterCallBackMain _listViewCallBack =new Lj_AdapterCallBackMain(){
		@Override
		public void  onDownloadClickCallBack(int __position){                    //下载
			// Passes the row's data object to the download helper.
			Lj_SetDownloadClick.getInstance().onDownloadClick(_getListArr.get(__position));
		}

		@Override
		public void  onCollectClickCallBack(int __position){                    //收藏
			// The second argument is true when the row is not yet collected, so the helper is
			// asked to add it. The outcome comes back as a CollectionsEvent.
			Lj_SetCollectClick.getInstance().onCollectClick(_getListArr.get(__position).id,"0".equals(_getListArr.get(__position).collect),_getListArr.get(__position).name);
		}
	};
	/**
	 * @param $_resultState 返回状态
	 * @class 查询方式 数据请求
	 */
	private SesionsEngine.ISesionsCallback  onCheckCombCallback=new SesionsEngine.ISesionsCallback() {                                 //数据请求，根据不同情况得到数据
		@Override
		public void onSesionResponse(final SesionsOrgData $_resultState) {
			// Each failure kind ends in onGetDataWrong. When no search is pending, that leaves the
			// screen as it is.
			switch ($_resultState.get_replyResult()) {
				case SesionsResultState.REQUEST_FAIL:                                          //普通--失败
					onGetDataWrong();
					System.out.println("lj-----get comb data------普通失败");
					break;
				case SesionsResultState.REQUEST_JSON_ERROR:                                         //服务器返回--失败
					onGetDataWrong();
					System.out.println("lj-----get comb data------服务器返回出问题");
					break;
				case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:                                           //踢帐号--失败
					onGetDataWrong();
					System.out.println("lj-----get comb data------涨帐号在其它地方登录，发送广播");
					break;
				case SesionsResultState.REQUEST_SUCCECC:                                        //请求成功
					SearchingCategoryInfoSeseionData _data = (SearchingCategoryInfoSeseionData)$_resultState.get_data();
					// State 1 carries the categories; states 0 and 2 are handled as failures.
					switch(_data.get_state()){
						case 1:
							System.out.println("lj-----get comb data---连接网络成功-----有结果");
							_topBarBool=true;
							_modelCombData = _data.categotys;                                          //返回数据
							// _currentModel, taken from the intent, chooses which category name
							// the label shows.
							_combTxt.setText(_modelCombData.get(_currentModel).name);	
							if(_modelCombData.get(_currentModel).name.equals("呆呆超人")) {
								_combTxt.setText("呆呆超人动漫");
							}
							_comb_btn.setVisibility(View.VISIBLE);
							// Continues a search that onCheckFinding left waiting for the
							// categories.
							if(_findBool) 
                				onStartFinding();
							break;
						case 0:
							onGetDataWrong();
							System.out.println("lj-----get comb data---连接网络成功-----无分类功能");
							break;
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
	 * 得到查询数据
	 * @param $_resultState 返回状态
     *数据请求
     *根据不同情况得到数据
	 */
	SesionsEngine.ISesionsCallback onGetModelDataCallback = new SesionsEngine.ISesionsCallback() {
		@Override
		public void onSesionResponse(final SesionsOrgData $_resultState) {                          //数据请求，根据不同情况得到数据
			System.out.println("lj----------now currModel::::"+_currentModel);
			// The three failure kinds go to onGetDataWrong, which resets _findBool or undoes the
			// batch increment.
			switch ($_resultState.get_replyResult()) {
				case SesionsResultState.REQUEST_FAIL:                                          //普通--失败
					onGetDataWrong();
					System.out.println("lj-----get songlist data--------普通失败");
					break;
				case SesionsResultState.REQUEST_JSON_ERROR:                                         //服务器返回--失败
					onGetDataWrong();
					System.out.println("lj-----get songlist data--------服务器返回出问题");
					break;
				case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:                                           //踢帐号--失败
					onGetDataWrong();
					System.out.println("lj-----get songlist data--------涨帐号在其它地方登录，发送广播"    );
					break;
				case SesionsResultState.REQUEST_SUCCECC:                                        //请求成功
					NormalVideoListSeseionData _data = (NormalVideoListSeseionData)$_resultState.get_data();
					switch(_data.get_state()){
						case 1:
							System.out.println("lj-----get songlist data---连接网络成功-----有结果");
							onShowTopBar();
							// The new batch is appended, duplicates are removed, and then only the
							// extra entries become rows.
							_modelListData.addAll(_data.resData);                                          //返回数据
							onFindSameData();
							onCombModelListData();                                      //数据重新整合
							_myPFL.refreshComplete();
							_myAdapter.notifyDataSetChanged();
							
							_myListView.setVisibility(View.VISIBLE);
							_loadTxt.setVisibility(View.GONE);
							System.out.println(_data.resData.size()+"          "+_data.dataNumsPerBatch);	
							// A batch smaller than the server's batch size means no more results.
							// Example: a batch size of 20 with 12 results ends load-more; 20
							// results keep it open.
							if(_data.resData.size()<_data.dataNumsPerBatch){
								_myLMLV.loadMoreFinish(false, false,null);
							}
							else{
								_myLMLV.loadMoreFinish(false, true,null);
							}
							break;
						case 0:
							// An empty reply to a load-more simply ends loading. An empty reply to
							// a new search shows the "no results" message instead.
							if(_modelListData.size()!=0){
								_myLMLV.loadMoreFinish(false,false,null);
							}
							else{
								_myPFL.refreshComplete();
								_myLMLV.loadMoreFinish(true, false,"没有更多相关的视频数据");
								_myListView.setVisibility(View.VISIBLE);
								_loadTxt.setVisibility(View.GONE);
							}
							System.out.println("lj-----get songlist data---连接网络成功-----没有数据");
							break;
						case 2:
							onGetDataWrong();
							System.out.println("lj-----get songlist data---连接网络成功-----未知失败");
							break;
					}
					// Runs after every successful reply, whatever its state, so a later category
					// reply will not start the search again.
					_findBool=false;
					break;
			}
		}
	};

	/**
	 * listview单击条目播放
	 * @param parent
	 * @param __view
	 * @param __position
	 * @param __id
	 */
	private AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View __view,
								final int __position, long __id) {
			// Rows whose rate the account may not watch only show a toast; their check state is
			// not changed.
			if(GlobalPublicMethordManager.getInstance().checkRate(_getListArr.get(__position).resRate) == false) {
				GlobalPublicMethordManager.getInstance().toast("你没有权限观看这个视频!\n请联系示例学堂官网客服，进行购买观看该视频的权限卡。",0);
				return;
			}
			// Toggles the row's check mark; in selection mode this is the whole effect of a tap.
			if(_getListArr.get(__position).check=="1"){
				_getListArr.get(__position).check = "0";
			}
			else{
				_getListArr.get(__position).check = "1";
			}
			_myAdapter.notifyDataSetChanged();
			// Outside selection mode the tap plays that single video at once, and onPlayPage
			// clears the mark just set.
			if(_checkShowBool==false){
				ArrayList <Integer> __arr = new ArrayList<Integer>();
				__arr.add(_getListArr.get(__position).id);
				_intentArrList = onCombPlayData(__arr);               //确认并播放

				Lj_FindPageActivity.this.onPlayPage();
			}
		}

	};

	@Override
	protected int getContentViewId() {
		return R.layout.lj_findview_page;
	}

	@Override
	protected ListView getListView() {
		// Also creates the row list and the adapter; getLoadmoreContainerView later uses both, so
		// this must run first.
		_myListView = (ListView)findViewById(R.id.list_findView);                               //listview

		_getListArr =new ArrayList<Lj_ListDataInfo>();                                                 //列表绑定的数据源

		_myAdapter = new Lj_ListViewAdapterMain(getApplicationContext(), _getListArr,_listViewCallBack);                 //listView

		_myListView.setFooterDividersEnabled(false);
		_myListView.setDivider(getResources().getDrawable(R.drawable.linear_split_line));	
		_myListView.setOnItemClickListener(onListViewItemClick);

		return _myListView;
	}

	@Override
	protected PtrFrameLayout getPtr() {
		_myPFL = (PtrFrameLayout) findViewById(R.id.ptr_findView); // 外部的LAYOUT
		// Pull-to-refresh is off, so startFreshRemoteData only ends the refresh state.
		_myPFL.setPullToRefresh(false);                                         //设置是否支持下拉刷新
		return _myPFL;
	}

	@Override
	protected LoadMoreListViewContainer getLoadmoreContainerView() {
		_myLMLV = (LoadMoreListViewContainer) findViewById(R.id.load_more_container_findView);      // Load More Container
		_myLMLV.useDefaultFooter();
		// Needs _myListView and _myAdapter, which getListView created.
		_myListView.setAdapter(_myAdapter);
		return _myLMLV;
	}

	@Override
	protected void cancelRequset() {
		onCancelSubmit();
	}

	@Override
	protected void startFreshRemoteData() {
		// Does not reload data; it only reports a missing network and closes the refresh
		// indicator.
		if (!AppRunningStateManager.getInstance().get_isNetworkAvaliable()) {
			_myLMLV.loadMoreFinish(true, false,"没有网络");
		}
		_myPFL.refreshComplete();
	}

	@Override
	protected void startGetMoreRemoteData() {
		// Asks for the next batch; if the request fails, onGetDataWrong takes the number back by
		// one.
		_batchNo++;
		onGetModelListData();
	}

	@Override
	public void finish(){
		super.finish();
		// Both finish and onDestroy cancel the requests and unregister; the isRegistered check
		// keeps the second unregister from running.
		onCancelSubmit();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);      //EVENT 解除注册
		}
		GlobalPublicMethordManager.getInstance().setBottomOut(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels both request tags, so callbacks for this screen are not expected after it is
		// destroyed.
		onCancelSubmit();
		if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);      //EVENT 解除注册
        }
	}
}
