/*
 * Sends requests to add or delete one of a user's collection items and turns the replies into
 * collection events on EventBus. Each request records its id in _requestLine, and a second request
 * for the same id is dropped until the reply arrives. A marked-data map (user name, id, request
 * type) goes with each request and is read back in onSesionResponse. A successful reply for the
 * logged-in user updates that account's in-memory list and the collections table before the
 * success event is posted. Failures post a failure event, and token failures also trigger a global
 * broadcast. init must run before any request.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import android.content.Context;

import com.a1248e.GoldEduVideoPlatform.constants.UMEvents;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.ServerReturnOrgData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.events.CollectionsEvent;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;
import com.a1248e.GoldEduVideoPlatform.sql.managers.CollectionsSqlManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionsRemoteManager implements SesionsEngine.ISesionsCallback {
	/**
	 * 单例实例
	 */
	private static  CollectionsRemoteManager _instance;
	/**
	 * 私有构造函数转换器
	 */
	private static Boolean _constructorSwicher = false;
	
	/**
	 * Used only as the context for the analytics event after a successful add.
	 */
	private Context _context;
	/**
	 * 防止重复请求的检测队列 id
	 */
	private ArrayList<Integer> _requestLine;
	
	public CollectionsRemoteManager(){
		if(!_constructorSwicher){
			throw new IllegalArgumentException("CollectionsRemoteManager is  singleton!!!");
		}
	}
	
	public static CollectionsRemoteManager getInstance(){
		if(_instance == null){
			_constructorSwicher = true;
			_instance = new CollectionsRemoteManager();
			_constructorSwicher = false;
		}
		return _instance;
	}
	
	/**
	 * Creates a fresh empty request list; calling it again drops the ids of requests still in
	 * flight, so their replies find nothing to remove.
	 */
	public void init(Context $_context){
		_context = $_context;
		_requestLine = new ArrayList<Integer>();
	}
	
	/**
	 * 向服务器请求添加一个收藏，结果将通过eventBus传出的收藏改变事件通知
	 * @param $_un 用户名
	 * @param $_collectionId 收藏的课程/老师 id
	 * @param $_collectionName 用于umeng统计自定义值，这里设置为收藏的视频名称
	 */
	public void addOneCollection(String $_un,int $_collectionId,String $_collectionName){
		// Add and delete share this guard: while a delete for id 42 is pending, an add for 42 is
		// refused as well.
		if(!checkLine($_collectionId)){
			System.out.println("CollectionsRemoteManager::不要重复提交相同的请求 id:"+$_collectionId);
			return;
		}
		_requestLine.add($_collectionId);
		HashMap<String, String> __args = new HashMap<String, String>();
		__args.put("un", $_un);
		__args.put("id", String.valueOf($_collectionId));
		// The copy is read back from the response in onSesionResponse; requestType "1" marks an
		// add, and collectionName is used only for the analytics event.
		HashMap<String, String> __markedData = (HashMap<String, String>) __args.clone();
		__markedData.put("requestType", "1");
		__markedData.put("collectionName", $_collectionName);
		
		SesionsEngine.getInstance().submit(
				SesionsConnectingType.WITH_TOKEN,	//请求方式
				SesionsTag.MODIFY_COLLECTIONS_IN_MANAGER,	//子链接
				0,								//返回格式
				SesionsProtocol.PROTOCOL_ADD_COLLECTION,							//解析函数
				__args,
				this,
				__markedData);
	}
	
	/**
	 * 向服务器请求删除一个收藏，结果将通过eventBus传出的收藏改变事件通知
	 * @param $_un 用户名
	 * @param $_collectionId 收藏的课程/老师 id
	 */
	public void delOneCollection(String $_un,int $_collectionId){
		if(!checkLine($_collectionId)){
			System.out.println("CollectionsRemoteManager::不要重复提交相同的请求 id:"+$_collectionId);
			return;
		}
		_requestLine.add($_collectionId);
		HashMap<String, String> __args = new HashMap<String, String>();
		__args.put("un", $_un);
		__args.put("id", String.valueOf($_collectionId));
		HashMap<String, String> __markedData = (HashMap<String, String>) __args.clone();
		// requestType "0" marks a delete; no collectionName is stored, and onSesionResponse reads
		// it only on the add path.
		__markedData.put("requestType", "0");
		
		SesionsEngine.getInstance().submit(
				SesionsConnectingType.WITH_TOKEN,	//请求方式
				SesionsTag.MODIFY_COLLECTIONS_IN_MANAGER,	//子链接
				0,								//返回格式
				SesionsProtocol.PROTOCOL_DEL_COLLECTION,							//解析函数
				__args,
				this,
				__markedData);
	}
	
	@Override
	public void onSesionResponse(SesionsOrgData $_resultState) {
		ServerReturnOrgData __returnData;
		HashMap<String,String> __markedData  = (HashMap<String, String>) $_resultState.get_markedData();
		// Integer.valueOf makes this call remove(Object), so the id value is removed rather than
		// the element at that index. It runs before any branch, so every reply frees the id,
		// whether it succeeded or failed.
		boolean __removed = _requestLine.remove(Integer.valueOf( __markedData.get("id")));
		System.out.println("CollectionsRemoteManager::移除 请求队列 id:"+__markedData.get("id")+"  结果："+__removed);
		
		switch ($_resultState.get_replyResult()) {
		case SesionsResultState.REQUEST_SUCCECC:
			__returnData = $_resultState.get_data();
			switch (__returnData.get_state()) {
			// State 0, like any state other than 1 or 3, is handled as a failure.
			case 0:
				publicFailHandler(__markedData);
				break;
			// Local data changes only when the logged-in account has the same user name as the
			// request; otherwise no event is posted at all, neither success nor failure.
			case 1:
				//数据变更在服务器 ，不管是收藏还是删除都要刷新数据库，不过我这里就不刷新数据库了，
				//请求数据的是我，若请求成功我删除或添加本地化数据，失败的话则不更改数据库的数据
				if (AppRunningStateManager.getInstance().get_isLogined()
						&& AppRunningStateManager.getInstance().get_currentLoginAccount().un.equals(__markedData.get("un"))) {
					ArrayList<Integer> __collections = AppRunningStateManager.getInstance().get_currentLoginAccount().collections;
					if(__markedData.get("requestType").equals("0")){
						// Removes only the first matching entry; if the id is absent the list is
						// unchanged, but the database delete still runs.
						for(int i =0; i< __collections.size(); i++){
							if(__collections.get(i).equals(Integer.valueOf( __markedData.get("id")))){
								__collections.remove(i);
								break;
							}
						}
						
						ArrayList<Integer> __dels = new ArrayList<Integer>();
						__dels.add(Integer.valueOf( __markedData.get("id")));
						CollectionsSqlManager.getInstance().deleteCollectionsData(__markedData.get("un"),__dels);
					}
					else{
						// An id already present is overwritten with the same value rather than
						// appended, which keeps the list free of duplicates: [5, 42] plus 42 stays
						// [5, 42], while plus 7 gives [5, 42, 7].
						boolean __hasModifyOld = false;
						for(int i =0; i< __collections.size(); i++){
							if(__collections.get(i).equals(Integer.valueOf( __markedData.get("id")))){
								__collections.set(i, Integer.valueOf( __markedData.get("id")));
								__hasModifyOld = true;
								break;
							}
						}
						if(!__hasModifyOld)
							__collections.add(Integer.valueOf( __markedData.get("id")));
						ArrayList<Integer> __adds = new ArrayList<Integer>();
						__adds.add(Integer.valueOf( __markedData.get("id")));
						CollectionsSqlManager.getInstance().addCollectionsData(__markedData.get("un"),__adds);
					}
					
					CollectionsEvent __event;
					if(__markedData.get("requestType").equals("0")){
						__event = new CollectionsEvent(CollectionsEvent.DELETEED_COLLECTION);
					}
					else{
						__event = new CollectionsEvent(CollectionsEvent.ADDED_COLLECTION);
						// The analytics event is recorded only for successful adds, labelled with
						// the collection name.
						MobclickAgent.onEvent(_context, UMEvents.ADD_FAVORITE_VIDEO,__markedData.get("collectionName"));
					}
					__event.set_id(Integer.valueOf( __markedData.get("id")));
					__event.set_un(__markedData.get("un"));
					EventBus.getDefault().post(__event);	
				}
				
				break ;
			// State 3 is handled as a token failure: the failure event is posted first, then the
			// global token-failure broadcast goes out for this user.
			case 3:
				System.out.println(" CollectionsRemoteManager::token fail");
				publicFailHandler(__markedData);
				tokenFailHandler(__markedData.get("un"));
				break;
			default:
				publicFailHandler(__markedData);
				break;
			}
			break;
		case SesionsResultState.REQUEST_JSON_ERROR:
			System.out.println("REQUEST_JSON_ERROR");
			publicFailHandler(__markedData);
			break;
		case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
			publicFailHandler(__markedData);
			tokenFailHandler(__markedData.get("un"));
			break;
		default:
			publicFailHandler(__markedData);
			break;
		}
	}
	
	/**
	 * 公共的失败处理函数
	 * @param $_markedData 附加向量
	 */
	private void publicFailHandler(HashMap<String,String> $_markedData ){
		CollectionsEvent __event;
		// Any value other than "0" counts as an add, so the failure type follows the same
		// requestType rule as the success path.
		if($_markedData.get("requestType").equals("0")){
			__event = new CollectionsEvent(CollectionsEvent.DELETING_FAIL_COLLECTION);
		}
		else{
			__event = new CollectionsEvent(CollectionsEvent.ADDING_FAIL_COLLECTION);
		}
		__event.set_id(Integer.valueOf( $_markedData.get("id")));
		__event.set_un($_markedData.get("un"));
		EventBus.getDefault().post(__event);	
	}
	
	/**
	 * 验证里面是否有重复相同的收藏编号，防止重复提交相同的请求
	 * @param $_id
	 * @return
	 */
	private boolean checkLine(int $_id){
		return !_requestLine.contains($_id);
	}
	
	/**
	 * 身份失效要做的业务
	 * @param $_un
	 */
	private void tokenFailHandler(String $_un) {
		GlobalPublicMethordManager.getInstance().boardcastTokenFail($_un);
	}
}
