/*
 * Keeps the logged-in account's fields in the private SharedPreferences file "login" and caches
 * them in memory as one LoginedAccountCookiesData. saveLoginAccount writes only when the running
 * state says the user chose to remember the login. getLoginedCookiesData returns the cached
 * account, or rebuilds it from storage when the cache is empty. clearLoginAccount empties both the
 * file and the cache. init must be given a Context first, since every one of these opens the
 * preferences through it.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.a1248e.GoldEduVideoPlatform.dataStruc.LoginedAccountCookiesData;

/**
 * SimpleDataSaver
 * 简单存储管理器
 * 可直接存储简单类型数据到 本地.
 * singleton
 */
public class SimpleDataSaver
{

    private static Boolean _constructor_boo;
    private static SimpleDataSaver  _instance= null;

    //---------------------------------------------
    private Context _context;
    public SimpleDataSaver()
    {
         if(_constructor_boo==false)
         {
             throw new IllegalArgumentException("SimpleDataSaver is sigleton");
         }
        _currentLoginedAccount =null;
    }

    static public SimpleDataSaver getInstance()
    {
        if(_instance==null)
        {
            // The switch is on only around the constructor call, so construction from anywhere
            // else is refused.
            _constructor_boo=true;
            _instance=new SimpleDataSaver();
            _constructor_boo=false;
        }
        return _instance;
    }

    public void init(Context $_context)
    {
        _context=$_context;
    }

    private SharedPreferences getLocal(String $_name)
    {
        return _context.getSharedPreferences($_name, Context.MODE_PRIVATE);
    }


    //-----------------------通用方法---------------------------
    public void saveLoginAccount(LoginedAccountCookiesData $_data)
    {//保存登录用户信息

        if(AppRunningStateManager.getInstance().get_isMarkLoginState())
        {
            System.out.println("SimpleDataSaver::刷新本地用户数据");
            // The cache is replaced first and each key below is read from it; the key names must
            // match the ones read back in getLoginedCookiesData.
            _currentLoginedAccount = $_data.clone();
            SharedPreferences.Editor __ed  = getLocal("login").edit();
            __ed.putString("un", _currentLoginedAccount.un);
            __ed.putString("pw", _currentLoginedAccount.pw);
            __ed.putString("token", _currentLoginedAccount.token);
            __ed.putString("rate", _currentLoginedAccount.rate);
            __ed.putString("rateName", _currentLoginedAccount.rateName);
            __ed.putString("imgUrl", _currentLoginedAccount.imgUrl);
            __ed.putString("nickName", _currentLoginedAccount.nickName);
            __ed.putString("birthday", _currentLoginedAccount.birthday);
            __ed.putInt("sex",  _currentLoginedAccount.sex);
            __ed.commit();//写入
        }else
        {
            System.out.println("SimpleDataSaver::用户没有选择记录登录状态，跳过保存动作!!!");
        }
    }

    private LoginedAccountCookiesData _currentLoginedAccount;
    public LoginedAccountCookiesData getLoginedCookiesData()
    {
        // Storage is read only while the cache is empty, which means on the first call or after
        // clearLoginAccount.
        if(_currentLoginedAccount==null)
        {
            SharedPreferences __sp = getLocal("login");
            String __ac = __sp.getString("un",null);
            String __pw= __sp.getString("pw",null);
            String __token = __sp.getString("token",null);
            String __rate = __sp.getString("rate",null);
            String __rateName= __sp.getString("rateName",null);
            String __imgUrl = __sp.getString("imgUrl",null);
            String __nickName = __sp.getString("nickName",null);
            // A missing birthday defaults to 1970-1-1 and a missing sex to 1, while the other
            // missing strings stay null.
            String __birthday = __sp.getString("birthday","1970-1-1");
            int __sex =  __sp.getInt("sex",1);
            // Without both un and pw the cache stays null, so the method returns null and reads
            // storage again on the next call.
            if(__ac!=null&&__pw!=null) //login_un、 pw 作为最起码的登录数据
            {
                _currentLoginedAccount=new LoginedAccountCookiesData();
                _currentLoginedAccount.un=__ac;
                _currentLoginedAccount.pw=__pw;
                _currentLoginedAccount.token=__token;
                _currentLoginedAccount.rate = __rate;
                _currentLoginedAccount.rateName = __rateName;
                _currentLoginedAccount.imgUrl=__imgUrl;
                _currentLoginedAccount.nickName=__nickName;
                _currentLoginedAccount.sex = __sex;
                _currentLoginedAccount.birthday = __birthday;
            }
        }
         return  _currentLoginedAccount;

    }

    public void clearLoginAccount()
    {
        SharedPreferences.Editor __ed  = getLocal("login").edit();
        __ed.clear();
        __ed.commit();//写入
        // Resetting the cache matters: otherwise the next getLoginedCookiesData would return the
        // old account instead of reading the now-empty file and returning null.
        _currentLoginedAccount =null;
    }


}
