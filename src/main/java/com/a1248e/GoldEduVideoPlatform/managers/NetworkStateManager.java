/*
 * Tracks connectivity through a broadcast receiver registered in init, sets network availability
 * in AppRunningStateManager, and shows short toasts when the connection switches to mobile data or
 * is lost. _currentNetworkType remembers the last kind of connection seen, so the mobile toast
 * appears only on a change into mobile data. isNetworkConnected and getConnectedType ask
 * ConnectivityManager directly instead of reading that field. distory unregisters the receiver and
 * clears the context, after which init can register again.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 监听网络状态
 * 如果存在网络切换，会提示 (切换到移动网络)
 * 如果网络断开，会提示 (网络已断开)
 */
public class NetworkStateManager {

    private static NetworkStateManager _instance = null;
    private static Boolean _constructorSwicher = false;
    public NetworkStateManager(){
        if (!_constructorSwicher) {
            throw new IllegalArgumentException("NetworkStateManager is  singleton!!!");
        }
        // Starts as DEFAULT, which is not among the states that trigger the mobile toast, so a
        // first report of mobile data shows nothing.
        _currentNetworkType = DEFAULT;
    }
    public static NetworkStateManager getInstance() {

        if (_instance == null) {
            _constructorSwicher = true;
            _instance = new NetworkStateManager();
            _constructorSwicher = false;
        }
        return _instance;
    }

    private Context _appContext;
    private BroadcastReceiver _connectionReceiver;

    /**
     * These are internal states for _currentNetworkType only; they are not the ConnectivityManager
     * type constants that getConnectedType returns.
     */
    private final int DEFAULT = 0;
    private final int WIFI = 1;
    private final int MOBILE = 2;
    private final int UNKNOW = 3;
    private final int NO_NETWORK = 4;
    private int _currentNetworkType ;


    public void init(Context $_appContext){
        // The null-context check means repeated init calls register the receiver only once.
        if(_appContext == null) {
            _appContext = $_appContext;
            _connectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context $_context, Intent $_intent) {
                    if ($_intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        ConnectivityManager __connectMgr = (ConnectivityManager) _appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo __info = __connectMgr.getActiveNetworkInfo();
                        // Any available network sets availability to true; the type only decides
                        // whether a toast appears and which state is stored.
                        if (__info != null && __info.isAvailable()) {
                            if (__info.getType() == ConnectivityManager.TYPE_WIFI) {
                                AppRunningStateManager.getInstance().set_isNetworkAvaliable(true);
                                _currentNetworkType = WIFI;
                            }else if(__info.getType() == ConnectivityManager.TYPE_MOBILE) {
                                AppRunningStateManager.getInstance().set_isNetworkAvaliable(true);
                                // Example: WIFI followed by MOBILE shows one toast when
                                // showNetworkTips is 1; a further MOBILE report shows none,
                                // because the stored type is already MOBILE.
                                if(AppRunningStateManager.getInstance().get_showNetworkTips() == 1
                                        && (_currentNetworkType == WIFI || _currentNetworkType == NO_NETWORK || _currentNetworkType == UNKNOW)) {
                                    /*已经连接过的网络不再次提示*/
                                    GlobalPublicMethordManager.getInstance().toast("切换到移动网络", Toast.LENGTH_SHORT);
                                }
                                _currentNetworkType = MOBILE;
                            }else {
                                AppRunningStateManager.getInstance().set_isNetworkAvaliable(true);
                                _currentNetworkType = UNKNOW;
                            }
                        } else {
                            // Every report of no available network clears availability and toasts
                            // again, even when the stored state is already NO_NETWORK.
                            AppRunningStateManager.getInstance().set_isNetworkAvaliable(false);
                            showNoNetworkTips();
                        }
                    }else {
                        // Any other action only records UNKNOW, so the next mobile report will
                        // toast.
                        _currentNetworkType = UNKNOW;
                        System.out.println("NetworkStateManager::get unknow onReceive:" + $_intent.getAction());
                    }
                }
            };
            IntentFilter __intentFilter = new IntentFilter();
            __intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registration uses the passed context, which is the same one kept in _appContext for
            // later lookups and for unregistering.
            $_appContext.registerReceiver(_connectionReceiver, __intentFilter);
        }
    }
    public boolean isNetworkConnected() {
        // Before init, or after distory, there is no context, so the result is false.
        if (_appContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) _appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    public int getConnectedType() {
        if (_appContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) _appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                return mNetworkInfo.getType();
            }
        }
        // -1 means there is no context, no active network, or an unavailable one; otherwise the
        // result is the ConnectivityManager network type.
        return -1;
    }
    public void distory() {
        if(_appContext != null) {
            _appContext.unregisterReceiver(_connectionReceiver);
            _appContext = null;
        }
    }
    private void showNoNetworkTips(){
        GlobalPublicMethordManager.getInstance().toast("网络已断开", Toast.LENGTH_SHORT);
        // Recording NO_NETWORK makes the next mobile connection show its toast.
        _currentNetworkType = NO_NETWORK;
    }

}
