/*
 * Hosts four tab pages (home, download, discovery and user centre) in one FrameLayout and switches
 * between them with a row of tab buttons. showTab creates each page view the first time it is
 * visited, and after that only hides or shows it, so a page keeps its state across tab changes.
 * TabOnClickListener restores the old tab's icon and text colour and hides its page, then calls
 * showTab, which marks the new tab in _currentTab and _currentTabIndex. Umeng page-start and
 * page-end calls are paired with these switches and with onResume and onPause; the download tab is
 * never reported. Two back presses within two seconds quit the app.
 */
package com.a1248e.GoldEduVideoPlatform.views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.constants.UMEvents;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.managers.QuitStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.TokenCheckingManager;
import com.a1248e.GoldEduVideoPlatform.managers.UpdateManager;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivitySupport;
import com.a1248e.GoldEduVideoPlatform.views.download.DownloadMainView;
import com.a1248e.GoldEduVideoPlatform.views.founds.FoundMainView;
import com.a1248e.GoldEduVideoPlatform.views.userCenter.UserCenter;
import com.a1248e.GoldEduVideoPlatform.views.videos.HomePage;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面，包括 4 个页面。首页：(HomePage)；离线浏览界面：(DownloadMainView)；
 * 发现：(FoundMainView)；个人中心：(UserCenter)
 * 
 */
public class MainView extends BaseActivitySupport {
	/**
	 * 首页view.
	 */
	private HomePage _homePageView;
	/**
	 * 离线浏览view.
	 */
	private DownloadMainView _downloadView;
	/**
	 * 发现view.
	 */
	private FoundMainView _foundView;
	/**
	 * 个人中心view.
	 */
	private UserCenter _userCenter;

	/**
	 * 首页选项按钮.
	 */
	private LinearLayout _homePageTab;
	private ImageView _homePageTabImg;
	private TextView _homePageTabTxt;

	/**
	 * 离线浏览选项按钮.
	 */
	private LinearLayout _downloadTab;
	private ImageView _downloadTabImg;
	private TextView _downloadTabTxt;

	/**
	 * 发现选项按钮.
	 */
	private LinearLayout _foundTab;
	private ImageView _foundTabImg;
	private TextView _foundTabTxt;

	/**
	 * 个人中心选项按钮.
	 */
	private LinearLayout _userTab;
	private ImageView _userTabImg;
	private TextView _userTabTxt;

	/**
	 * 当前选中的选项卡.
	 */
	private LinearLayout _currentTab;

	/**
	 * 主页面总容器.
	 */
	private FrameLayout _vc;

	/**
	 * 当前页面显示状态.
	 */
	private int _currentTabIndex = 0;

	/**
	 * 退出时间.
	 */
	private long _exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_view);

		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);// 界面跳转动作
		_vc = (FrameLayout) findViewById(R.id.tabpager_main_view);
		initTabBtns();

		// A recreated instance reopens the tab saved by onSaveInstanceState; otherwise the
		// launching intent's viewIndex extra decides, and a missing extra gives 0. Any value other
		// than 1, 2 or 3 lands on home through showTab's default branch.
		if (savedInstanceState != null) {
			showTab(savedInstanceState.getInt("viewIndex", 0));
		} else {
			Intent intent = getIntent();
			int viewIndex = intent.getIntExtra("viewIndex", 0);
			showTab(viewIndex);// 切换到相应界面
		}

		checkUpdate();

		// 开始 token 检查。
		TokenCheckingManager.getInstance().startCheck();
	}

	/**
	 * 初始化 4 组按钮
	 */
	private void initTabBtns() {
		// 首页
		_homePageTabImg = (ImageView) findViewById(R.id.home_page_btn_img_main_view);
		_homePageTabTxt = (TextView) findViewById(R.id.home_page_btn_txt_main_view);
		_homePageTab = (LinearLayout) findViewById(R.id.home_page_tab_main_view);
		// Each listener's index must match the case numbers in showTab and onClick: 0 home, 1
		// download, 2 discovery, 3 user centre.
		_homePageTab.setOnClickListener(new TabOnClickListener(0));

		// 离线浏览
		_downloadTabImg = (ImageView) findViewById(R.id.download_page_btn_img_main_view);
		_downloadTabTxt = (TextView) findViewById(R.id.download_page_btn_txt_main_view);
		_downloadTab = (LinearLayout) findViewById(R.id.download_page_tab_main_view);
		_downloadTab.setOnClickListener(new TabOnClickListener(1));

		// 发现
		_foundTabImg = (ImageView) findViewById(R.id.found_page_btn_img_main_view);
		_foundTabTxt = (TextView) findViewById(R.id.found_page_btn_txt_main_view);
		_foundTab = (LinearLayout) findViewById(R.id.found_page_tab_main_view);
		_foundTab.setOnClickListener(new TabOnClickListener(2));

		// 个人中心
		_userTabImg = (ImageView) findViewById(R.id.user_page_btn_img_main_view);
		_userTabTxt = (TextView) findViewById(R.id.user_page_btn_txt_main_view);
		_userTab = (LinearLayout) findViewById(R.id.user_page_tab_main_view);
		_userTab.setOnClickListener(new TabOnClickListener(3));
	}

	/**
	 * 检查版本是否需要更新。
	 */
	private void checkUpdate() {
		// The automatic update check runs only when get_showUpdateTips() returns exactly 1.
		if (AppRunningStateManager.getInstance().get_showUpdateTips() == 1) {
			UpdateManager.getInstance().startCheckUpdate(UpdateManager.AUTO_CHECK);
		}
	}

	/**
	 * 按钮点击事件监听器
	 * 
	 */
	public class TabOnClickListener implements OnClickListener {
		private int _index = 0;

		public TabOnClickListener(int index) {
			_index = index;
		}

		@Override
		public void onClick(View v) {
			if (_currentTab != null) {
				// Clicking the tab that is already selected does nothing, so its page is not shown
				// again and no extra page-start event is logged.
				if (_currentTab == v) {
					return;
				}
				// Undoes what showTab did for the old index: the icon goes back to normal, the
				// text to white, the page is hidden and its analytics page is ended. The discovery
				// page also has cancelAllAsyns() called before it is hidden.
				switch (_currentTabIndex) {
				case 1:
					_downloadTabImg
							.setImageResource(R.drawable.download_page_btn_normal);
					_downloadTabTxt.setTextColor(Color.WHITE);
					if (_downloadView != null) {
						_downloadView.setVisibility(View.GONE);
					}
					break;
				case 2:
					_foundTabImg
							.setImageResource(R.drawable.found_page_btn_normal);
					_foundTabTxt.setTextColor(Color.WHITE);
					if (_foundView != null) {
						_foundView.cancelAllAsyns();
						_foundView.setVisibility(View.GONE);
						MobclickAgent.onPageEnd(UMEvents.DISCOVERY_PATH);
					}
					break;
				case 3:
					_userTabImg.setImageResource(R.drawable.user_page_btn_normal);
					_userTabTxt.setTextColor(Color.WHITE);
					if (_userCenter != null) {
						_userCenter.setVisibility(View.GONE);
						MobclickAgent.onPageEnd(UMEvents.USER_CENTER_PATH);
					}
					break;
				default:
					_homePageTabImg.setImageResource(R.drawable.home_page_normal);
					_homePageTabTxt.setTextColor(Color.WHITE);
					if (_homePageView != null) {
						_homePageView.setVisibility(View.GONE);
						MobclickAgent.onPageEnd(UMEvents.HOME_PAGE_PATH);
					}
					break;
				}
				_currentTab = null;
			}
			showTab(_index);
		}
	}

	/**
	 * 显示选项卡对应的页面。
	 * 
	 * @param index
	 *            选项卡ID。
	 */
	private void showTab(int index) {
		// The index is stored first so that onPause, onResume, onSaveInstanceState and the next
		// click all see the new tab. On a first visit the page is built with this activity and
		// added to _vc. Later visits only make it visible again, which relies on the click handler
		// having hidden the previous page.
		_currentTabIndex = index;
		switch (_currentTabIndex) {
		case 1:
			_currentTab = _downloadTab;
			_downloadTabImg
					.setImageResource(R.drawable.download_page_btn_selected);
			_downloadTabTxt.setTextColor(0xff663300);
			if (_downloadView == null) {
				_downloadView = new DownloadMainView(this);
				_vc.addView(_downloadView);
			} else {
				_downloadView.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			_currentTab = _foundTab;
			_foundTabImg
					.setImageResource(R.drawable.found_page_btn_selected);
			_foundTabTxt.setTextColor(0xff663300);
			if (_foundView == null) {
				_foundView = new FoundMainView(this);
				_vc.addView(_foundView);
			} else {
				_foundView.setVisibility(View.VISIBLE);
			}
			MobclickAgent.onPageStart(UMEvents.DISCOVERY_PATH);
			break;
		case 3:
			_currentTab = _userTab;
			_userTabImg.setImageResource(R.drawable.user_page_btn_selected);
			_userTabTxt.setTextColor(0xff663300);
			if (_userCenter == null) {
				_userCenter = new UserCenter(this);
				_vc.addView(_userCenter);
			} else {
				_userCenter.setVisibility(View.VISIBLE);
			}
			MobclickAgent.onPageStart(UMEvents.USER_CENTER_PATH);
			break;
		default:
			_currentTab = _homePageTab;
			_homePageTabImg.setImageResource(R.drawable.home_page_selected);
			_homePageTabTxt.setTextColor(0xff663300);
			if (_homePageView == null) {
				_homePageView = new HomePage(this);
				_vc.addView(_homePageView);
			} else {
				_homePageView.setVisibility(View.VISIBLE);
			}
			MobclickAgent.onPageStart(UMEvents.HOME_PAGE_PATH);
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the tab index is saved; after recreation, showTab builds the page views again as
		// they are visited.
		outState.putInt("viewIndex", _currentTabIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// With _exitTime at 0, a press at 10000 ms shows the hint and stores 10000. A second
			// press at 11500 ms is 1500 ms later, which is not over 2000, so the app finishes and
			// quits. A press at 12500 ms would show the hint again.
			if ((System.currentTimeMillis() - _exitTime) > 2000) {
				Toast.makeText(MainView.this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				_exitTime = System.currentTimeMillis();
				// Returning false without calling super means the first press does not close the
				// activity.
				return false;
			} else {
				finish();
				GlobalPublicMethordManager.getInstance().quit();
			}
		}
		// After quitting, the event still falls through to super, as do all other keys.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// restartApp runs before the normal finish whenever is_lasttimeQuitStatus() is true, and
		// that includes the finish() called from the back key.
		if (QuitStateManager.getInstance().is_lasttimeQuitStatus()) {
			GlobalPublicMethordManager.getInstance().restartApp();
		}

		super.finish();
	}

	@Override
	protected void onPause() {
		// Mirrors the page-end calls in the click handler so the visible tab's analytics page is
		// closed on pause; the download tab has none to close.
		switch (_currentTabIndex) {
		case 1:
			break;
		case 2:
			if (_foundView != null) {
				MobclickAgent.onPageEnd(UMEvents.DISCOVERY_PATH);
			}
			break;
		case 3:
			if (_userCenter != null) {
				MobclickAgent.onPageEnd(UMEvents.USER_CENTER_PATH);
			}
			break;
		default:
			if (_homePageView != null) {
				MobclickAgent.onPageEnd(UMEvents.HOME_PAGE_PATH);
			}
			break;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Counterpart of onPause: page tracking restarts for the tab that was visible, provided
		// its view exists.
		switch (_currentTabIndex) {
		case 1:
			break;
		case 2:
			if (_foundView != null) {
				MobclickAgent.onPageStart(UMEvents.DISCOVERY_PATH);
			}
			break;
		case 3:
			if (_userCenter != null) {
				MobclickAgent.onPageStart(UMEvents.USER_CENTER_PATH);
			}
			break;
		default:
			if (_homePageView != null) {
				MobclickAgent.onPageStart(UMEvents.HOME_PAGE_PATH);
			}
			break;
		}
		super.onResume();
	}

}
