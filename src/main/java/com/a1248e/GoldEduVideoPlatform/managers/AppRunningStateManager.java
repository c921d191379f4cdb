/*
 * Singleton holding the app's runtime state: network availability, login flags, session token,
 * current account and four settings values. The settings values use -1 as a not-loaded marker. The
 * first read of any of them loads all four from SettingSqlManager, and each setter updates its
 * field and writes the value back to the database. Setting the current account stores a clone and
 * derives the authorization-login flag from its password, and marking the user as logged out
 * clears that account.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import com.a1248e.GoldEduVideoPlatform.constants.AppConfig;
import com.a1248e.GoldEduVideoPlatform.dataStruc.AllSettingInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.LoginedAccountCookiesData;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsRulls;
import com.a1248e.GoldEduVideoPlatform.sql.managers.SettingSqlManager;

public class AppRunningStateManager {
	private boolean _isActived;
	
	//单例实例
	private static AppRunningStateManager _instance;
	//私有构造函数转换器
	private static Boolean _constructorSwicher = false;
	
	//一部分存储在设置数据库中的标量
	private int _showNetworkTips;
	private int _showUpdateTips;
	private int _showProtectEyesTips;
	private int _sleepingTime;
	//其他变量
	private Boolean _isNetworkAvaliable;
	private Boolean _isLogined;
	/**
	 * Not assigned in the constructor, so get_isAuthrizationLogin returns null until
	 * set_currentLoginAccount or set_isLogined(false) has run.
	 */
	private Boolean _isAuthrizationLogin;
	private Boolean _isMarkLoginState;
	private LoginedAccountCookiesData _currentLoginedAc;
	private String _sesionsToken;
	
	//初始化以及构造函数
	public AppRunningStateManager(){
		// -1 means not yet loaded from the database, so the first call to a settings getter
		// triggers initSettingsData.
		_showNetworkTips = -1;
		_showUpdateTips =-1;
		_showProtectEyesTips = -1;
		_sleepingTime  = -1;
		if(!_constructorSwicher){
			throw new IllegalArgumentException("AppRunningStateManager is  singleton!!!");
		}
		
		_isNetworkAvaliable = false;
		_isLogined = false;
		_isMarkLoginState = false;
		_currentLoginedAc = null;
		_sesionsToken = SesionsRulls.EMPTY_TOKEN;
	}
	
	public static AppRunningStateManager getInstance(){
		if(_instance == null){
			_constructorSwicher = true;
			_instance = new AppRunningStateManager();
			_constructorSwicher = false;
		}
		return _instance;
	}
	
	/**
	 * 初始化加载一些系统的数据，目前以及没有此类数据，因此暂时空置
	 */
	public void init(){
	}
	
	//有关网络的最小状态
	public Boolean get_isNetworkAvaliable(){
		return _isNetworkAvaliable;
	}
	public void set_isNetworkAvaliable(Boolean $_boo){
		this._isNetworkAvaliable = $_boo;
	}
	
	//有关登录的最小状态
	public Boolean get_isLogined() {
		return _isLogined;
	}
	/**
	 * False also clears the account and resets the authorization flag through
	 * set_currentLoginAccount(null); true leaves the account as it is, so set the account
	 * separately. A null argument throws when it is unboxed.
	 */
	public void set_isLogined(Boolean $_boo) {
		this._isLogined = $_boo;
		if(!_isLogined)
			set_currentLoginAccount(null);
	}
	
	//tonken
	public String get_sesionsToken(){
		return _sesionsToken;
	}
	public void set_sesionsToken(String $_s){
		_sesionsToken = $_s;
	}
	
	//账号
	public LoginedAccountCookiesData get_currentLoginAccount() {
		return _currentLoginedAc;
	}
	/**
	 * For null, both the stored account and the authorization flag are cleared.
	 */
	public void set_currentLoginAccount(LoginedAccountCookiesData $_data) {
		if($_data != null){
			//不能直接用 = ，这样一旦本值改变，原值也改变了
			this._currentLoginedAc = $_data.clone();
			// Only an account whose pw is exactly AppConfig.AUTH_ACCOUNT_PW counts as an
			// authorization login. pw must not be null.
			if(_currentLoginedAc.pw.equals(AppConfig.AUTH_ACCOUNT_PW)){
				_isAuthrizationLogin = true;
			}
			else{
				_isAuthrizationLogin = false;
			}
		}
		else{
			this._currentLoginedAc = null;
			_isAuthrizationLogin = false;

		}
	}
	
	public Boolean get_isAuthrizationLogin() {
		return _isAuthrizationLogin;
	}
	
	public String getLogTag(){
		return "lyc" ;
	}

	//激活状态
	public Boolean get_isMarkLoginState() {
		return _isMarkLoginState;
	}
	public void set_isMarkLoginState(Boolean _isMarkLoginState) {
		this._isMarkLoginState = _isMarkLoginState;
	}
	
	//安卓系统下后台运行检测
	public boolean get_isActived() {
		return _isActived;
	}

	public void set_isActived(boolean _isActived) {
		this._isActived = _isActived;
	}

	//设置菜单的状态
	/**
	 * 网络提示符0不提示
	 * @return
	 */
	public int get_showNetworkTips() {
		// A value of -1 read from the database also counts as not loaded, so it is read again on
		// every call.
		if(_showNetworkTips == -1){
			initSettingsData();
		}
		return _showNetworkTips;
	}

	/**
	 * Writes through to the settings table at once; no separate save step exists.
	 */
	public void set_showNetworkTips(int $_showNetworkTips) {
		this._showNetworkTips = $_showNetworkTips;
		SettingSqlManager.getInstance().setNetwordTips(_showNetworkTips);
	}

	public int get_showUpdateTips() {
		if(_showUpdateTips == -1){
			initSettingsData();
		}
		return _showUpdateTips;
	}

	public void set_showUpdateTips(int $_showUpdateTips) {
		this._showUpdateTips = $_showUpdateTips;
		SettingSqlManager.getInstance().setUpdateTips(_showUpdateTips);
	}

	public int get_showProtectEyesTips() {
		if(_showProtectEyesTips == -1){
			initSettingsData();
		}
		return _showProtectEyesTips;
	}

	public void set_showProtectEyesTips(int $_showProtectEyesTips) {
		this._showProtectEyesTips = $_showProtectEyesTips;
		SettingSqlManager.getInstance().setProtectEyesTips(_showProtectEyesTips);
	}

	/**
	 * 分钟单位
	 * @return
	 */
	public int get_sleepingTime() {
		if(_sleepingTime == -1){
			initSettingsData();
		}
		return _sleepingTime;
	}

	public void set_sleepingTime(int sleepingTime) {
		this._sleepingTime = sleepingTime;
		SettingSqlManager.getInstance().setSleepingTime(_sleepingTime );
	}

	/**
	 * Loads all four settings together, so the first read of any one of them fills in the others
	 * as well; each field comes from its own getAllSettingsState call.
	 */
	private void initSettingsData(){
		new AllSettingInfo();
		_showUpdateTips = SettingSqlManager.getInstance().getAllSettingsState().updateTipsState;
		_showNetworkTips = SettingSqlManager.getInstance().getAllSettingsState().networkTipsState;
		_showProtectEyesTips = SettingSqlManager.getInstance().getAllSettingsState().protectEyesTipsState;
		_sleepingTime  = SettingSqlManager.getInstance().getAllSettingsState().sleepingTime ;
	}
}
