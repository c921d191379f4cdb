/*
 * Shows a pull-to-refresh, load-more list of apps that can be filtered by categories the user
 * picks in a dialog. A refresh first fetches the category groups while none are loaded, and then
 * asks for batch 1 of the app list. Load-more asks for the next batch number and appends the
 * result after dropping rows whose ids are already listed. Three session callbacks share the list
 * data, the batch counter, the category data and the selected ids, and each one closes the
 * pull-to-refresh or load-more footer on every outcome. Tapping a row opens a parent-protection
 * dialog for that row's link.
 */
package com.a1248e.GoldEduVideoPlatform.views.founds;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.adapters.AppsListItemAdapter;
import com.a1248e.GoldEduVideoPlatform.components.ParentProtectionDialog;
import com.a1248e.GoldEduVideoPlatform.components.PtrProView;
import com.a1248e.GoldEduVideoPlatform.constants.UMEvents;
import com.a1248e.GoldEduVideoPlatform.dataStruc.AppsInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.OptionalCategoryGroupData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AppCategoryGroupSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AppsCategorySeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AppsSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FoundMainView extends PtrProView {

	/**
	 * Visible only once category data exists; see freshCategoryBtnState.
	 */
	private Button _categoryBtn;
	private AppsListItemAdapter _listAdapter;
	private ArrayList<AppsInfo> _listData;
	private ListView _ListView;
	// 控制list下部加载更多的视图
	private LoadMoreListViewContainer _loadMoreListViewContainer;

	private PtrFrameLayout _PtrFrameLayout;

	/** 所有列别数据 从网络异步获取 */
	private ArrayList<OptionalCategoryGroupData> _categoryData;

	/** 当前用户选择的id数组 */
	private ArrayList<String> _selecteds;
	/** fragment的回调 用户对选择项进行确认后直接回调这里 */
	private CategoryFragment.IOnComfirmListener _dialogCallback = new CategoryFragment.IOnComfirmListener() {

		/** Call this event when user has choosed some options. */
		public void onComfirm(DialogFragment view, String[] $_selecteds) {
			// The dialog is dismissed first, so an empty selection closes it and keeps the current
			// list and filter unchanged.
			view.dismiss();
			if ($_selecteds.length == 0) {
				System.out.println("放弃了选择");
				return;
			}
			// The old rows are cleared and the footer is reset before the new request, so results
			// from the previous filter don't stay on screen while reloading.
			_listData.clear();
			_listAdapter.notifyDataSetChanged();
			_loadMoreListViewContainer.loadMoreFinish(true, false, "");
			// The confirmed ids are copied into a fresh list, which is later sent as the id
			// argument; for example {"3","7"} becomes "'3','7',".
			_selecteds = new ArrayList<String>();
			for (String __str : $_selecteds) {
				_selecteds.add(__str);
			}
			System.out.println("选择了:"
					+ translateSelectedsIntoArgs(_selecteds));
			// An in-flight refresh would still carry the old filter, so it is cancelled and
			// restarted; otherwise a refresh is started through the base class with the delay
			// value 50.
			if (_PtrFrameLayout.isRefreshing()) {
				System.out.println("cancelRequset and startFreshRemoteData");
				cancelRequset();// 取消所有网络请求
				startFreshRemoteData();// 开始刷新数据
			} else {
				System.out.println("setAutoFresh");
				setAutoFresh(true,50);
			}

		}
	};

	private FragmentActivity _activity;

	/** 当前的批次 */
	private int _currentBatchNo;

	/** 刷新分类信息时的回调 主要找到回调后开启开启新的请求，加载实际 列表数据。 */
	private SesionsEngine.ISesionsCallback _refreshCategoryHandler = new SesionsEngine.ISesionsCallback() {
		// State 1 stores the new category groups before the list fetch, while state 0 goes
		// straight to the list fetch and leaves _categoryData unchanged. Any other state or
		// request result ends the refresh through refreshFailHandler.
		public void onSesionResponse(SesionsOrgData $_resultState) {
			switch ($_resultState.get_replyResult()) {

			case SesionsResultState.REQUEST_SUCCECC:
				AppsCategorySeseionData __returnData = (AppsCategorySeseionData) $_resultState
						.get_data();
				switch (__returnData.get_state()) {
				case 0:
					// With _categoryData still null, the next refresh asks for categories again
					// and the category button stays hidden.
					startGetAppListDataByFresh();// 刷新
					break;
				case 1:
					System.out.println("refreshResultHandler:网络成功返回分类结果~");
					parseSessionCategoryDataToLocal(__returnData.groups);
					startGetAppListDataByFresh();// 刷新
					break;
				default:
					System.out.println("未知的错误");
					refreshFailHandler();
					break;
				}

				break;
			case SesionsResultState.REQUEST_JSON_ERROR:
				System.out.println("REQUEST_JSON_ERROR");
				refreshFailHandler();
				break;
			case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
				refreshFailHandler();
				break;
			default:
				System.out.println("REQUEST_FAIL");
				refreshFailHandler();
				break;
			}
		}
	};

	/** 下拉刷新结果的回调 */
	private SesionsEngine.ISesionsCallback _refreshResultHandler = new SesionsEngine.ISesionsCallback() {
		public void onSesionResponse(SesionsOrgData $_resultState) {
			switch ($_resultState.get_replyResult()) {

			case SesionsResultState.REQUEST_SUCCECC:
				AppsSeseionData __returnData = (AppsSeseionData) $_resultState
						.get_data();
				switch (__returnData.get_state()) {
				case 0:
					// State 0 means the batch came back empty: with rows already shown the footer
					// just reports no more data, and with an empty list it shows the no-results
					// text.
					_PtrFrameLayout.refreshComplete();
					if (_listData.size() != 0) {// 不是第一批次Data_empty 那么就是无更多数据
						// 之前数据
						System.out.println("小明说:此批次的数据已无更多数据~");
						_loadMoreListViewContainer.loadMoreFinish(false, false,
								null);
					} else {
						// 搜索范围为空
						System.out.println("小明说:没有相关视频资源。~");
						_loadMoreListViewContainer.loadMoreFinish(true, false,
								"没有相关视频资源。");
					}
					break;
				case 1:
					System.out.println("refreshResultHandler:网络成功返回结果~");
					// Resetting to 1 matches the batchNo "1" sent by startGetAppListDataByFresh,
					// so the next load-more asks for batch 2.
					_currentBatchNo = 1;
					_listData.clear();
					_listData.addAll(__returnData.appsData);
					_PtrFrameLayout.refreshComplete();
					_listAdapter.notifyDataSetChanged();
					// A full batch suggests more may follow; for example, with dataNumsPerBatch
					// 20, 20 rows keep load-more enabled and 15 rows turn it off.
					if (__returnData.appsData.size() >= __returnData.dataNumsPerBatch) {
						// 如果数据量不少于每批次数量 就显示更多，反之不显示更多
						_loadMoreListViewContainer.loadMoreFinish(false, true,
								null);
					} else {
						_loadMoreListViewContainer.loadMoreFinish(false, false,
								null);
					}
					// Categories may have arrived during this refresh, so the button's visibility
					// is updated here.
					freshCategoryBtnState();// 状态可能发生变化
					break;

				default:
					System.out.println("未知的错误");
					refreshFailHandler();
					break;
				}

				break;
			case SesionsResultState.REQUEST_JSON_ERROR:
				System.out.println("REQUEST_JSON_ERROR");
				refreshFailHandler();
				break;
			case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
				refreshFailHandler();
				break;
			default:
				System.out.println("REQUEST_FAIL");
				refreshFailHandler();
				break;
			}
		}
	};

	/** 上拉加载更多的回调 */
	private SesionsEngine.ISesionsCallback _loadmoreResultHandler = new SesionsEngine.ISesionsCallback() {
		public void onSesionResponse(SesionsOrgData $_resultState) {
			switch ($_resultState.get_replyResult()) {

			case SesionsResultState.REQUEST_SUCCECC:
				AppsSeseionData __returnData = (AppsSeseionData) $_resultState
						.get_data();
				switch (__returnData.get_state()) {
				case 0:
					_PtrFrameLayout.refreshComplete();
					_loadMoreListViewContainer.loadMoreFinish(false, false, null);
					break;
				case 1:
					// The counter only advances on a successful batch, so a failed load-more
					// requests the same batch number again.
					_currentBatchNo++;
					// Batches can shift between requests, so incoming rows with ids already in the
					// list are dropped. The more-data check below still uses the raw batch size
					// from before this filtering.
					_listData.addAll(ignoreSame(_listData,
							__returnData.appsData));
					_PtrFrameLayout.refreshComplete();
					_listAdapter.notifyDataSetChanged();
					if (__returnData.appsData.size() >= __returnData.dataNumsPerBatch) {
						// 如果数据量不少于每批次数量 就显示更多，反之不显示更多
						_loadMoreListViewContainer.loadMoreFinish(false, true,
								null);
					} else {
						_loadMoreListViewContainer.loadMoreFinish(false, false,
								null);
					}
					break;

				default:
					System.out.println("未知的错误");
					// Load-more failures go to loadmoreFailHandler, so the rows already shown stay
					// in place.
					loadmoreFailHandler();
					break;
				}

				break;
			case SesionsResultState.REQUEST_JSON_ERROR:
				System.out.println("REQUEST_JSON_ERROR");
				loadmoreFailHandler();
				break;
			case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
				loadmoreFailHandler();
				break;
			default:
				System.out.println("REQUEST_FAIL");
				loadmoreFailHandler();
				break;
			}
		}
	};

	public FoundMainView(FragmentActivity context) {

		super(context);
		_activity = context;
		_currentBatchNo = 1;
		super.init();// 调用加载
		TextView __titleTxt = (TextView) this
				.findViewById(R.id.titleTxt_titleView);
		__titleTxt.setText(_activity
				.getString(R.string.tab_found_main_view));

		initCategoryBtn();// 设置列表按钮
		// _categoryData is still null here, so the button starts hidden.
		freshCategoryBtnState();// 初始时刷新状态
		restoreState();// 对旋转等造成activity销毁情况的恢复

	}
	
	

	/**
	 * 恢复状态
	 */
	private void restoreState() {
		// After the activity is recreated, a category dialog may still exist under the
		// "optionDialog" tag, so _dialogCallback is attached to it again so that a confirm reaches
		// this instance.
		CategoryFragment __option = (CategoryFragment) _activity
				.getSupportFragmentManager()
				.findFragmentByTag("optionDialog");
		if (__option != null) {
			__option.setOnComfirmListener(_dialogCallback);
		}
	}

	private void initCategoryBtn() {
		_categoryBtn = (Button) findViewById(R.id.categoryBtn_foundView);
		_categoryBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				FragmentTransaction __ft = _activity
						.getSupportFragmentManager().beginTransaction();

				CategoryFragment __option = new CategoryFragment();
				// The dialog receives the current category groups and the current selection as an
				// array, or null before the user has confirmed any selection.
				__option.setData(_categoryData, _selecteds == null ? null
						: _selecteds.toArray(new String[_selecteds.size()]));

				// This is the same tag that restoreState looks up.
				__ft.add(__option, "optionDialog");
				__ft.commit();// 开启
				__option.setOnComfirmListener(_dialogCallback);// 最后赋值回调函数
			}
		});
	}

	/**
	 * 刷新分类按钮状态。分类数据为空的话 就隐藏分类按钮。
	 */
	private void freshCategoryBtnState() {
		if (_categoryData == null) {
			_categoryBtn.setVisibility(View.GONE);// 隐藏
		} else {
			_categoryBtn.setVisibility(View.VISIBLE);// 显示
		}
	}

	/**
	 * 通过下拉开始刷新 上部调用 刷新列表数据。
	 */
	private void startGetAppListDataByFresh() {
		// A refresh always asks for batch 1, and the id filter is added only after a selection
		// exists, so until then the request carries no category filter.
		HashMap<String, String> __args = new HashMap<String, String>();
		__args.put("batchNo", String.valueOf(1));
		if (_selecteds != null) {
			__args.put("id", translateSelectedsIntoArgs(_selecteds));
		}
		SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL,
				SesionsTag.REQUEST_APP_LIST, 0,
				SesionsProtocol.PROTOCOL_GET_APPS, __args, _refreshResultHandler,
				null);
	}

	/**
	 * 刷新分类信息。 此部分是刷新时 进行的分类获取。
	 */
	private void startGetAppCategoryDataByFresh() {
		SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL,
				SesionsTag.REQUEST_APP_CATEGORY, 0,
				SesionsProtocol.PROTOCOL_GET_APPS_CATEGORY, null,
				_refreshCategoryHandler, null);

	}

	private void parseSessionCategoryDataToLocal(
			ArrayList<AppCategoryGroupSeseionData> $_data) {
		// The previous category list is replaced as a whole; each session group's title, item
		// names and item ids are copied into a new OptionalCategoryGroupData.
		this._categoryData = new ArrayList<OptionalCategoryGroupData>();
		for (AppCategoryGroupSeseionData __appCategoryGroupSeseionData : $_data) {
			OptionalCategoryGroupData __oneLocalData = new OptionalCategoryGroupData();
			__oneLocalData.titleStr = __appCategoryGroupSeseionData.titleStr;
			__oneLocalData.itemsName = __appCategoryGroupSeseionData.items;
			__oneLocalData.itemsId = __appCategoryGroupSeseionData.itemsId;
			_categoryData.add(__oneLocalData);
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.found_view;
	}

	/** 初始化listview及其数据 */
	@Override
	protected ListView getListView() {
		// The list data and adapter are created here, and getLoadmoreContainerView later sets
		// _listAdapter on _ListView, so it relies on this method having run first.
		_listData = new ArrayList<AppsInfo>();
		_listAdapter = new AppsListItemAdapter(_activity, _listData);
		_ListView = (ListView) findViewById(R.id.collectionlist_foundView);
		_ListView.setDivider(_activity.getResources().getDrawable(
				R.drawable.linear_split_line));
		_ListView.setFooterDividersEnabled(false);

		_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row's tag is the adapter's AppsListItem; its link goes to the protection
				// dialog, and its displayed name is sent with the analytics event.
				AppsListItemAdapter.AppsListItem __item = (AppsListItemAdapter.AppsListItem) view.getTag();
				showJumpTips(__item.linkUrl);
				MobclickAgent.onEvent(_activity, UMEvents.VIEW_APP_IN_FOUND_MODEL,
						"" + __item.name_txtView.getText());
			}
		});

		return _ListView;
	}

	/**
	 * 家长保护：答对算术题后再用外部应用打开链接。
	 */
	private void showJumpTips(String $_url) {
		// 家长答对算术题后才打开链接
		_parentTips = new ParentProtectionDialog(_activity, $_url);
		_parentTips.show();
	}

	/** 父母保护弹出框 */
	private ParentProtectionDialog _parentTips;

	/** 初始化ptr和尺寸 */
	@Override
	protected PtrFrameLayout getPtr() {
		_PtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_foundView);
		_PtrFrameLayout.setLoadingMinTime(100);// 延迟消失 让加载动画显示一段时间
		return _PtrFrameLayout;
	}

	@Override
	protected LoadMoreListViewContainer getLoadmoreContainerView() {
		_loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_container_foundView);
		_loadMoreListViewContainer.useDefaultFooter();
		// 设置列表适配器
		_ListView.setAdapter(_listAdapter);
		return _loadMoreListViewContainer;
	}

	@Override
	protected void cancelRequset() {
		// A refresh may be waiting on either the category step or the list step, so both tags are
		// cancelled.
		SesionsEngine.getInstance().cancel(SesionsTag.REQUEST_APP_LIST);
		SesionsEngine.getInstance().cancel(SesionsTag.REQUEST_APP_CATEGORY);// 取消全部网络请求
	}

	@Override
	protected void startFreshRemoteData() {
		// Categories are fetched only while none are loaded, and their callback continues to the
		// list fetch.
		if (_categoryData == null) {// 分类数据没有
			startGetAppCategoryDataByFresh();
		} else {
			startGetAppListDataByFresh();
		}

	}

	@Override
	protected void startGetMoreRemoteData() {
		HashMap<String, String> __args = new HashMap<String, String>();
		// The next batch is the last successful one plus one; for example, after a refresh and one
		// successful load-more _currentBatchNo is 2, so batch 3 is requested.
		__args.put("batchNo", String.valueOf(_currentBatchNo + 1));
		if (_selecteds != null) {
			__args.put("id", translateSelectedsIntoArgs(_selecteds));
		}
		SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL,
				SesionsTag.REQUEST_APP_LIST, 0,
				SesionsProtocol.PROTOCOL_GET_APPS, __args, _loadmoreResultHandler,
				null);

	}

	private void refreshFailHandler() {
		_PtrFrameLayout.refreshComplete();
		// A failed refresh on a list that already has rows only shows a toast and keeps the rows;
		// on an empty list the footer shows a retry message.
		if (_listData != null && _listData.size() != 0) {
			// 即刷新失败 但之前已经有了过数据了。
			GlobalPublicMethordManager.getInstance().toast("刷新数据失败", Toast.LENGTH_SHORT);
		} else {
			// 第一次刷新就失败
			_loadMoreListViewContainer.loadMoreFinish(true, false, "读取数据失败，请重试!");
		}
	}

	/** 加载失败处理 提示可以让按钮无作用 重新点击加载 */
	private void loadmoreFailHandler() {
		// The footer error is shown with the code 400 and a failure message.
		_loadMoreListViewContainer.loadMoreError(400, "加载更多数据失败");
	}

	/**
	 * 排除重复信息。分批获取时数据可能发生变化，新批次中可能出现已有的数据。
	 * 
	 * @param $_orgData
	 *            原有数据
	 * @param $_beCheckData
	 *            要与之比较的数据 需要排除重复的
	 * @return 不重复的数据
	 */
	private ArrayList<AppsInfo> ignoreSame(ArrayList<AppsInfo> $_orgData,
			ArrayList<AppsInfo> $_beCheckData) {
		// The incoming batch is copied, and each entry whose id equals an existing row's id is
		// removed. For example, with existing ids 1–20 and incoming ids 19–38, ids 19 and 20 are
		// dropped and 18 rows are returned.
		ArrayList<AppsInfo> __result = new ArrayList<AppsInfo>();
		for (AppsInfo appsInfo : $_beCheckData) {
			__result.add(appsInfo);
		}
		for (AppsInfo __orgInfo : $_orgData) {
			Iterator<AppsInfo> __e = __result.iterator();
			while (__e.hasNext()) {
				AppsInfo __beCheckInfo = __e.next();
				if (__beCheckInfo.id == __orgInfo.id) {
					__e.remove();
					Log.e(AppRunningStateManager.getInstance().getLogTag(),
							"移除一个重复项:" + __beCheckInfo.name);
				}
			}

		}
		return __result;
	}

	/**
	 * 将选项转化成 id参数 如:'1','2','3', 主要用于发送结果时的参数转化
	 */
	private String translateSelectedsIntoArgs(ArrayList<String> $_selecteds) {
		// Each id is quoted and followed by a comma, the last one included; an empty list gives
		// "".
		StringBuffer __sb = new StringBuffer();
		for (String __str : $_selecteds) {
			__sb.append("'" + __str + "',");
		}
		return __sb.toString();
	}

	/** 取消所有异步请求 */
	@Override
	public void cancelAllAsyns() {
		super.cancelAllAsyns();
		
	}
	
	/** 初始化自动刷新 */
	private void checkAuto() {
		// An automatic refresh starts only while nothing is loaded, so coming back to this view
		// keeps the rows it already has.
		if (_listData==null||_listData.size()==0) {
			//假如没有载入过数据
			super.setAutoFresh(true);
		}
	}
	/** 视图显示在屏幕上时 进行此操作 */
	@Override
	protected void onAttachedToWindow() {
		System.out.println("FoundMainView: ****onAttachedToWindow****");
		checkAuto();
		super.onAttachedToWindow();
	}

	/** 视图从窗口移除时执行。 */ 
	@Override
	protected void onDetachedFromWindow() {
		System.out.println("FoundMainView: ---onDetachedFromWindow----");
		// Pending requests are cancelled when the view leaves the window.
		cancelAllAsyns();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		switch (visibility) {
		case View.VISIBLE:
			System.out.println("FoundMainView:VISIBLE   isShown:"+this.isShown());
			// isShown also requires every ancestor to be visible, so the view does not refresh
			// automatically while its parent is hidden.
			if (this.isShown()) {
				checkAuto();
			}
			break;
		case View.INVISIBLE:
			System.out.println("FoundMainView:INVISIBLE");
			break;
		case View.GONE:
			System.out.println("FoundMainView:GONE");
			break;
		default:
			break;
		}
		super.onVisibilityChanged(changedView, visibility);
	}

}
