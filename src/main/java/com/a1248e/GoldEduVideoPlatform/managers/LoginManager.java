/*
 * Drives account login, both by name and password and by an authorization code, and keeps the
 * app's login state in AppRunningStateManager, local storage and the collections table. startLogin
 * or startLoginByWx submits a request to SesionsEngine with this object as the callback and a copy
 * of the arguments as marked data, which onSesionResponse reads back. A success stores the reply
 * and the marked data in fields, sets the session token and starts a GetCollectionsEngine. Its
 * listener then finishes through either tempHandler or failHandler, and both clear _isLogining and
 * post a LoginEvent on the EventBus. init must run before any login starts, because _isLogining is
 * a Boolean that stays null until init sets it.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import android.content.Context;

import com.a1248e.GoldEduVideoPlatform.constants.AppConfig;
import com.a1248e.GoldEduVideoPlatform.dataStruc.CollectionInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.LoginedAccountCookiesData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.LoginAuthInfoSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.LoginInfoSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.events.login.LoginEvent;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsRulls;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;
import com.a1248e.GoldEduVideoPlatform.sql.managers.CollectionsSqlManager;
import com.a1248e.GoldEduVideoPlatform.utils.DataTranslater;
import com.a1248e.GoldEduVideoPlatform.utils.MD5er;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 管理登录相关
 * _isMarkLoginState   设置上次退出状态，true：保持上次账号登录状态，false：上次注销账号,下次启动时不自动登录
 * _isLogined   app当前登录状态
 * isLogining  是否正在执行登录逻辑状态
 * init  进程启动调用
 * startLogin  启动登录，开启登陆引擎
 * startLoginByWx  授权版本登录
 * logout   用户注销账号
 *
 * onSesionResponse  登录引擎回调
 *
 * failHandler       登录失败handler，传失败状态码
 * tempHandler       登录成功后handler， 登录账号信息缓存需要异步等待获取收藏数据后才能缓存到本地
 */
public class LoginManager implements SesionsEngine.ISesionsCallback{

    private static LoginManager _instance = null;
    private static Boolean _constructorSwicher = false;
    private Context _context;
    /**
     * Blocks overlapping logins: the start methods do nothing while it is true, and it is reset
     * only by failHandler, tempHandler, logout or the state-8 branch.
     */
    private Boolean _isLogining;
    /**
     * These hold the successful login reply and its marked data until the asynchronous collections
     * request returns and tempHandler can build the account record.
     */
    private LoginInfoSeseionData _loginReturnDataTempSave;
    private HashMap<String,String> _loginReturnMarkDataTempSave;
    /**
     * Decides whether a finished login is persisted for automatic restore on the next start; it is
     * set back to false once used.
     */
    private Boolean _ifSave;
    private GetCollectionsEngine _getCollectionsWorker;
    private final String AUTH_TYPE_MAP_KEY = "authType";
    private final String AUTH_TYPE_WECHAT = "wx";

    public LoginManager(){
        if (!_constructorSwicher) {
            throw new IllegalArgumentException("LoginManager is  singleton!!!");
        }
    }
    public static LoginManager getInstance() {

        if (_instance == null) {
            _constructorSwicher = true;
            _instance = new LoginManager();
            _constructorSwicher = false;
        }
        return _instance;
    }
    public void init(Context $_context){
        _context = $_context;
        _isLogining = false;
    }
    /**
     * If SimpleDataSaver has saved login data, the app is marked logged in with that token, the
     * account's collection ids are read from the SQL table by user name, and the saved-state mark
     * is set. Otherwise the app is marked logged out.
     */
    public void initLoginState(){
        LoginedAccountCookiesData __data =  SimpleDataSaver.getInstance().getLoginedCookiesData();
        if(__data != null){
            AppRunningStateManager.getInstance().set_isLogined(true);
            AppRunningStateManager.getInstance().set_sesionsToken(__data.token);
            __data.collections = CollectionsSqlManager.getInstance().getCollectioins(__data.un);
            AppRunningStateManager.getInstance().set_currentLoginAccount(__data);
            AppRunningStateManager.getInstance().set_isMarkLoginState(true);
        }else {
            AppRunningStateManager.getInstance().set_isLogined(false);
        }
    }
    public void startLogin(String $_name,String $_pw, Boolean $_ifSave){
        if(!_isLogining) {
            _ifSave = $_ifSave;
            _isLogining = true;
            HashMap<String, String> __args = new HashMap<>();
            __args.put("un", $_name);
            // The password is sent as translated by MD5er, and the marked copy taken below holds
            // the same value, which tempHandler later stores as the account's pw.
            __args.put("pw", MD5er.translatePw($_pw));
            __args.put("os", DataTranslater.getOsInformations());
            // A separate map is needed because the marked data carries values back to
            // onSesionResponse; a shallow clone is enough since keys and values are strings.
            HashMap<String, String> __markedData = (HashMap<String, String>) __args.clone();
            SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL, SesionsTag.LOGIN, 0, SesionsProtocol.PROTOCOL_LOGIN, __args, this, __markedData);
        }
    }
    public void startLoginByWx(String $_code){
        if(!_isLogining) {
            _ifSave = true;//授权版本默认保存
            _isLogining = true;
            HashMap<String, String> __args = new HashMap<>();
            __args.put("code", $_code);
            __args.put("appid", AppConfig.WX_APP_ID);
            __args.put("os", DataTranslater.getOsInformations());

            HashMap<String, String> __markedData = (HashMap<String, String>) __args.clone();//turn to un
            // The authType key marks the reply as coming from an authorization login. pw is filled
            // from AppConfig because no password is entered on this path, and un is added only
            // after the server answers.
            __markedData.put(AUTH_TYPE_MAP_KEY, AUTH_TYPE_WECHAT);
            __markedData.put("pw", AppConfig.AUTH_ACCOUNT_PW);

            SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL, SesionsTag.LOGIN_WX, 0, SesionsProtocol.PROTOCOL_LOGIN_WX, __args, this, __markedData);
        }
    }
    public void logout(){
        // Logout also clears the login guard and the save choice, so a later login starts from a
        // clean state.
        _isLogining = false;
        _ifSave = false;
        AppRunningStateManager.getInstance().set_isLogined(false);
        AppRunningStateManager.getInstance().set_isMarkLoginState(false);
        EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGOUT));

        //登录账号与收藏数据分开存储，需要分别清空
        SimpleDataSaver.getInstance().clearLoginAccount();
        CollectionsSqlManager.getInstance().clearAllCollectionsData();
    }

    public Boolean get_isLogining() {
        return _isLogining;
    }

    @Override
    public void onSesionResponse(SesionsOrgData $_resultState) {
        // This is the map that was passed to submit; a null authType means a name-and-password
        // login.
        HashMap<String,String> __markedData = (HashMap<String, String>) $_resultState.get_markedData();
        String __authType = __markedData.get(AUTH_TYPE_MAP_KEY);
        switch ($_resultState.get_replyResult()){
            case SesionsResultState.REQUEST_SUCCECC:
                LoginInfoSeseionData __loginReturnData = (LoginInfoSeseionData) $_resultState.get_data();
                switch (__loginReturnData.get_state()){
                    // State 0 is a rejected login; the printed message and the event type depend
                    // on whether it was an authorization login.
                    case 0:
                        if(__authType == null) {
                            System.out.println("登录失败:用户名或密码错误 ");//显示登录失败提示
                            failHandler(LoginEvent.LOGIN_FAIL_NORAML);
                        }else {
                            System.out.println("授权登录失败！");//显示登录失败提示
                            failHandler(LoginEvent.LOGIN_FAIL_AUTORIZATION);
                        }
                        break;
                    case 1:
                        if(__authType != null) {
                            // For an authorization login the reply is read as
                            // LoginAuthInfoSeseionData, and its uid becomes the user name used for
                            // collections and storage.
                            if(__authType == AUTH_TYPE_WECHAT) {
                                __markedData.put("un", ((LoginAuthInfoSeseionData) $_resultState.get_data()).get_uid());//授权登录时本地保存服务器返回的uid作为un
                            }
                        }
                        _loginReturnDataTempSave = __loginReturnData;
                        _loginReturnMarkDataTempSave = __markedData;

                        // The token is set before the collections request; if that request fails,
                        // failHandler resets it to EMPTY_TOKEN.
                        AppRunningStateManager.getInstance().set_sesionsToken(__loginReturnData.get_token());

                        // Finishing the login is left to _getCollectionsListener, which is handed
                        // to the engine together with the user name.
                        _getCollectionsWorker = new GetCollectionsEngine(SesionsTag.REQUEST_USER_COLLECTIONS_IN_LOGIN,__markedData.get("un"), _getCollectionsListener);
                        break;
                    case 3:
                        //用户被挤掉线
                        failHandler(LoginEvent.LOGIN_FAIL_UNREGISTED);
                        break;
                    case 8:
                        _isLogining = false;
                        _ifSave = false;
                        // State 8 posts its own event so that the server's tips can be attached
                        // when they are not empty; unlike failHandler, this branch leaves the
                        // session token unchanged.
                        LoginEvent __event =  new LoginEvent(LoginEvent.LOGIN_FAIL_CUSTOM_TIPS);
                        if(__loginReturnData.get_otherTips().length() != 0) {
                            __event.set_otherTips(__loginReturnData.get_otherTips());
                        }
                        EventBus.getDefault().post(__event);

                        break;
                    default:
                        //用户未找到或 原因不明
                        failHandler(LoginEvent.LOGIN_FAIL_UNKNOW);
                }
                break;
            case SesionsResultState.REQUEST_JSON_ERROR:
                System.out.println("REQUEST_JSON_ERROR");
                failHandler(LoginEvent.SERVER_UNRECIVED);
                break;
            case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
                System.out.println("REQUEST_TOKEN_NOT_MATCH");
                failHandler(LoginEvent.SERVER_UNRECIVED);
                // Besides failing this login, the token mismatch is broadcast for the user name
                // taken from the marked data.
                GlobalPublicMethordManager.getInstance().boardcastTokenFail(__markedData.get("un"));
                break;
            default:
                System.out.println("default");
                failHandler(LoginEvent.SERVER_UNRECIVED);
        }
    }

    private GetCollectionsEngine.IGetCollectionsListener _getCollectionsListener = new GetCollectionsEngine.IGetCollectionsListener() {
        @Override
        public void onTokenFail(String $_un) {
            failHandler(LoginEvent.LOGIN_FAIL_UNKNOW);
        }
        @Override
        public void onSus(String $_un, ArrayList<CollectionInfo> $_resData) {
            // Only the collection ids are kept for the account record.
            ArrayList<Integer> __ids = new ArrayList<Integer>();
            for(CollectionInfo __info: $_resData){
                __ids.add(__info.id);
            }
            tempHandler(_loginReturnDataTempSave,_loginReturnMarkDataTempSave, __ids);
        }

        @Override
        public void onFail() {
            failHandler(LoginEvent.LOGIN_FAIL_UNKNOW);
        }
        @Override
        public void onDataWasEmpty() {
            // An empty collections result still completes the login, and tempHandler then gives
            // the account an empty id list.
            tempHandler(_loginReturnDataTempSave,_loginReturnMarkDataTempSave, null);
        }
    };

    /**
     * Shared failure exit: clears the guard and the save choice, drops the session token and posts
     * the given LoginEvent type.
     */
    private void failHandler(int $_eventType) {
        _isLogining = false;
        _ifSave = false;
        AppRunningStateManager.getInstance().set_sesionsToken(SesionsRulls.EMPTY_TOKEN);
        EventBus.getDefault().post(new LoginEvent($_eventType));
    }
    /**
     * Shared success exit: builds the account from the marked data (un, pw) and the login reply
     * (token, rate, names, image). It then publishes the account to AppRunningStateManager and
     * posts LOGIN_SUCESSED carrying the user name and password.
     */
    private void tempHandler(LoginInfoSeseionData $_loginReturnData, HashMap<String,String> $_markedData, ArrayList<Integer> list) {
        _isLogining = false;

        LoginedAccountCookiesData __data = new LoginedAccountCookiesData();
        __data.un = $_markedData.get("un");
        __data.pw = $_markedData.get("pw");
        __data.token = $_loginReturnData.get_token();
        __data.rate = $_loginReturnData.get_rate();
        __data.rateName = $_loginReturnData.get_rateName();
        __data.imgUrl = $_loginReturnData.get_imgUrl();
        __data.nickName = $_loginReturnData.get_nickName();
        __data.collections = (list == null) ?  new ArrayList<Integer>() : list;

        AppRunningStateManager.getInstance().set_isLogined(true);
        AppRunningStateManager.getInstance().set_currentLoginAccount(__data);
        AppRunningStateManager.getInstance().set_isMarkLoginState(_ifSave);//为false时将不会在下次启动时按保存状态恢复

        // When saving, the account and its collections are written separately because they are
        // stored separately; otherwise any earlier saved account is removed.
        if(_ifSave) {
            SimpleDataSaver.getInstance().saveLoginAccount(__data);
            CollectionsSqlManager.getInstance().freshAllCollectionsData(__data);
            _ifSave = false;
        }else {
            SimpleDataSaver.getInstance().clearLoginAccount();//不保存时清除本地登录账号
        }

        LoginEvent __event = new LoginEvent(LoginEvent.LOGIN_SUCESSED);
        __event.set_ac(__data.un);
        __event.set_pw(__data.pw);

        EventBus.getDefault().post(__event);
    }
}
